/*
 * Holds one watched-pack match detail and prefixes it for display.
 */
package com.lorridex.common.policy;

public record SuspicionFlag(String detail) {
    public String describe() {
        return "watched resource pack " + detail;
    }
}
