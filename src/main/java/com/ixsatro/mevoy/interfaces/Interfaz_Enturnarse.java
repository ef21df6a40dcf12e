/*
 * Declares On_Enturnarse, which receives a JSONObject, and a no-argument Error.
 */
package com.ixsatro.mevoy.interfaces;

import org.json.JSONObject;

public interface Interfaz_Enturnarse {
    void On_Enturnarse(JSONObject response);
    void Error();
}
