/*
 * Declares On_Iniciar_Servicio, which receives a JSONObject, and a no-argument Error.
 */
package com.ixsatro.mevoy.interfaces;

import org.json.JSONObject;

public interface Interfaz_Iniciar_Servicio {
    void On_Iniciar_Servicio(JSONObject response);
    void Error();
}
