package com.bririlin.callflash.flashalert;

/**
 * Holds no members. The permission name is kept in Manifest$permission.
 */
public final class Manifest {
}
