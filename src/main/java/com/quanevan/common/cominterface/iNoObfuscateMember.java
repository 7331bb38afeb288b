package com.quanevan.common.cominterface;

/**
 * Marker interface with no members: classes whose member names are read by reflection.
 */
public interface iNoObfuscateMember {
}
