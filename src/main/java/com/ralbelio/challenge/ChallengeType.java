/*
 * Challenge kinds; NONE marks that no challenge is active.
 */
package com.ralbelio.challenge;

public enum ChallengeType {
    NONE, ONLY_HALF_HEART
}
