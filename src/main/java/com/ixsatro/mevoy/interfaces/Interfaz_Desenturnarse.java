/*
 * Declares On_Desenturnarse, which receives a JSONObject, and a no-argument Error.
 */
package com.ixsatro.mevoy.interfaces;

import org.json.JSONObject;

public interface Interfaz_Desenturnarse {
    void On_Desenturnarse(JSONObject response);
    void Error();
}
