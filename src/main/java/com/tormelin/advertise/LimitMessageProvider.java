/*
 * MessageProvider that returns RewardAdvertiseWareHouse's limit message on each call; the int
 * argument is ignored.
 */
package com.tormelin.advertise;

public final class LimitMessageProvider implements MessageProvider
{
	public LimitMessageProvider()
	{
	}

	public LimitMessageProvider(int i)
	{
	}

	@Override
	public final String getMessage()
	{
		return RewardAdvertiseWareHouse.getLimitMessage();
	}
}
