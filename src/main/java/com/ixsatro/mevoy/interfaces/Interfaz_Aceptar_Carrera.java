/*
 * Declares On_Aceptar_Carrera, which receives a JSONObject, and a no-argument Error.
 */
package com.ixsatro.mevoy.interfaces;

import org.json.JSONObject;

public interface Interfaz_Aceptar_Carrera {
    void On_Aceptar_Carrera(JSONObject response);
    void Error();
}
