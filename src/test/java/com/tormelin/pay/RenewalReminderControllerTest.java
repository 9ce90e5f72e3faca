/*
 * Checks the rule RenewalReminderController applies to a reminder response, and that clearing
 * leaves no cached reminder.
 */
package com.tormelin.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.netprotocol.data.RenewalReminderDisplayVo;
import com.tormelin.netprotocol.response.Response_1214;

import org.junit.Test;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public class RenewalReminderControllerTest {
    @Test
    public void aReminderCountsOnlyWhenAcceptedAndStaged() {
        // The unconfined dispatcher runs launched coroutines on the calling thread at once, so no
        // scheduler has to be advanced.
        RenewalReminderController controller = new RenewalReminderController(CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()));
        Response_1214 response = new Response_1214();
        response.resultState = 10000;
        // Code 10000 alone is not enough: a reminder with a stage is also needed, and code 10012
        // refuses it again.
        assertFalse(controller.isValidReminder(response));
        response.renewalReminder = new RenewalReminderDisplayVo();
        response.renewalReminder.stage = 2;
        assertTrue(controller.isValidReminder(response));
        response.resultState = 10012;
        assertFalse(controller.isValidReminder(response));
        // Called with a response that fails the rule, clearIfUnchanged leaves no reminder cached.
        controller.clearIfUnchanged(response);
        assertNull(controller.getCachedReminder());
    }
}
