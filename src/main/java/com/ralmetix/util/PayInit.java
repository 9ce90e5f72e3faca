package com.ralmetix.util;

import com.ralmetix.app.GooglePayAgent;
import com.tormelin.ApplicationInit;
import com.tormelin.net.utils.ExecutorHolder;

import java.util.Collections;
import java.util.List;

import payagent.PayAgent;

/**
 * Starts the payment module once at the home screen's start: its pages and services get the
 * application context (PayUtil.context), and each pay channel that the device supports fixes the
 * orders that its payments left unfinished (PayAgent.startFix, in the background).
 */
public final class PayInit {
    /** The pay channels of this build, each with its agent. */
    private static final List<PayAgent> AGENTS = Collections.<PayAgent>singletonList(new GooglePayAgent());

    private PayInit() {
    }

    public static void init() {
        PayUtil.context = ApplicationInit.appContext;
        for (final PayAgent agent : AGENTS) {
            if (agent.isDeviceSupport()) {
                ExecutorHolder.getExecutor().execute(agent::startFix);
            }
        }
    }

    /** The agent of the pay channel of payCode; null for a channel without one. */
    public static PayAgent getAgent(int payCode) {
        for (PayAgent agent : AGENTS) {
            if (agent.getPayCode() == payCode) {
                return agent;
            }
        }
        return null;
    }
}
