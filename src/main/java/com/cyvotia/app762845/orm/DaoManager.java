/*
 * Final class with no members, so it holds no state or behavior.
 */
package com.cyvotia.app762845.orm;

public final class DaoManager {
}
