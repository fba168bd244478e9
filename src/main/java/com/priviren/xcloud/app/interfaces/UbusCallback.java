/*
 * Generic callback whose one method receives a value of type parameter T.
 */
package com.priviren.xcloud.app.interfaces;

public interface UbusCallback<T> {

    void callback(T routerUbusStringStringResponse);
}
