/*
 * Runs under Robolectric and checks which of five calls on one connector reach AppMeasurement. It
 * reads the Android log lines that AppMeasurement writes under its tag, which ShadowLog keeps, and
 * compares their messages in call order.
 */
package com.google.firebase.analytics.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {

    /** One connector; events and user properties reach AppMeasurement only after the checks. */
    @Test
    public void logsOnlyWhatPassesTheChecks() {
        Context context = RuntimeEnvironment.getApplication();
        a_2 connector = b.a(context);
        // assertSame requires the second call with the same context to return the very same
        // object, not just an equal one.
        assertSame(connector, b.a(context));
        Bundle params = new Bundle();
        params.putString("item", "bar");

        connector.a("app", "opened", params);
        connector.a("app", "", params);
        connector.a("app", "theme", (Object) "dark");
        connector.a("app", "_ce1", (Object) "one");
        connector.a("fcm", "_ce1", (Object) "two");

        // Three lines are expected. The event with an empty name is absent, and so is the _ce1
        // property from origin app, while the same name from fcm gets through. The bundle prints
        // through its toString as Bundle[{item=bar}].
        assertEquals(Arrays.asList("event opened from app: Bundle[{item=bar}]", "user property theme from app: dark",
                        "user property _ce1 from fcm: two"),
                ShadowLog.getLogsForTag("AppMeasurement").stream().map(log -> log.msg).collect(Collectors.toList()));
    }
}
