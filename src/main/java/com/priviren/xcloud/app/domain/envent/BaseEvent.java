/*
 * Common base type for app events; subclasses inherit Domain's members and are marked Cloneable
 * and Serializable.
 */
package com.priviren.xcloud.app.domain.envent;

import com.priviren.xcloud.model.bases.Domain;

import java.io.Serializable;

public class BaseEvent extends Domain implements Cloneable, Serializable {
}
