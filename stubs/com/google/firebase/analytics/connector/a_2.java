// Stand-in for the Firebase analytics connector interface, which no registry here serves: what
// the connector b offers its callers.
package com.google.firebase.analytics.connector;

import android.os.Bundle;

public interface a_2 {
    void a(String origin, String name, Bundle params);

    void a(String origin, String name, Object value);
}
