// Stand-in of the SingSound evaluation engine's server-type enum (com.constraint) for this build.
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD, NATIVE
}
