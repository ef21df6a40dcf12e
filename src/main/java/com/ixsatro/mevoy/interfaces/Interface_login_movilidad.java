/*
 * Declares TokenMovilidad, which receives a String token, and a no-argument Error.
 */
package com.ixsatro.mevoy.interfaces;

public interface Interface_login_movilidad {
    void TokenMovilidad(String token);
    void Error();
}
