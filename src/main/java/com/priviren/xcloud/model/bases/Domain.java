/*
 * Empty abstract base that makes subclasses Serializable and Cloneable.
 */
package com.priviren.xcloud.model.bases;

import java.io.Serializable;

public abstract class Domain implements Serializable, Cloneable
{
}
