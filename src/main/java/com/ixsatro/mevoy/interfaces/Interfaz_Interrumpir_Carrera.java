/*
 * Declares On_Interrumpir_Carrera, which receives a JSONObject, and a no-argument Error.
 */
package com.ixsatro.mevoy.interfaces;

import org.json.JSONObject;

public interface Interfaz_Interrumpir_Carrera {
    void On_Interrumpir_Carrera(JSONObject response);
    void Error();
}
