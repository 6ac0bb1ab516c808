package com.inmobi.monetization;

/**
 * Stand-in for the InMobi SDK's error codes; the stand-in never fails a load.
 */
public enum IMErrorCode {
}
