/*
 * Declares On_Calcular_Carrera with a JSONObject. Unlike the other JSONObject callbacks, its Error
 * takes a String message.
 */
package com.ixsatro.mevoy.interfaces;

import org.json.JSONObject;

public interface Interfaz_Calcular_Carrera {
    void On_Calcular_Carrera(JSONObject response);
    void Error(String message);
}
