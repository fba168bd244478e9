/*
 * Event with no fields of its own; listeners react to its class alone.
 */
package com.priviren.xcloud.app.domain.envent;

public class SwitchDeviceEvent extends BaseEvent {
}
