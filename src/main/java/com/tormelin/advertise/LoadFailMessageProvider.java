/*
 * MessageProvider that returns RewardAdvertiseWareHouse's load-failure message on each call; the
 * int argument is ignored.
 */
package com.tormelin.advertise;

public final class LoadFailMessageProvider implements MessageProvider
{
	public LoadFailMessageProvider()
	{
	}

	public LoadFailMessageProvider(int i)
	{
	}

	@Override
	public final String getMessage()
	{
		return RewardAdvertiseWareHouse.getLoadFailMessage();
	}
}
