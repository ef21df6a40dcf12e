/*
 * Declares On_Localizacion, which receives a JSONObject, and a no-argument Error.
 */
package com.ixsatro.mevoy.interfaces;

import org.json.JSONObject;

public interface Interfaz_Localizacion {
    void On_Localizacion(JSONObject response);
    void Error();
}
