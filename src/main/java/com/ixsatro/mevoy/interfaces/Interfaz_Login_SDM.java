/*
 * Declares On_Login_SDM, which receives a String token, and a no-argument Error_Token.
 */
package com.ixsatro.mevoy.interfaces;

public interface Interfaz_Login_SDM {
    void On_Login_SDM(String token);
    void Error_Token();
}
