package com.lorridex.common.policy;

/**
 * One server-enforced resource pack violation.
 */
public record PolicyViolation(String detail) {
    /**
     * Yields for example "banned resource pack <id> (matches banned entry '<name>')".
     */
    public String describe() {
        return "banned resource pack " + detail;
    }
}
