/*
 * Declares On_Finalizar_Carrera, which receives a JSONObject, and a no-argument Error.
 */
package com.ixsatro.mevoy.interfaces;

import org.json.JSONObject;

public interface Interfaz_Finalizar_Carrera {
    void On_Finalizar_Carrera(JSONObject response);
    void Error();
}
