/*
 * MessageProvider that returns RewardAdvertiseWareHouse's no-ad message on each call; the int
 * argument is ignored.
 */
package com.tormelin.advertise;

public final class NoAdMessageProvider implements MessageProvider
{
	public NoAdMessageProvider()
	{
	}

	public NoAdMessageProvider(int i)
	{
	}

	@Override
	public final String getMessage()
	{
		return RewardAdvertiseWareHouse.getNoAdMessage();
	}
}
