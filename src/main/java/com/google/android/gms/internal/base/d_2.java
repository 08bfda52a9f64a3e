package com.google.android.gms.internal.base;

/**
 * The type of b_2's static field, which nothing sets or reads.
 */
interface d_2 {
}
