/*
 * Declares On_Login, which receives a JSONObject, and a no-argument Error.
 */
package com.ixsatro.mevoy.interfaces;

import org.json.JSONObject;

public interface Interfaz_Login {
    void On_Login(JSONObject response);
    void Error();
}
