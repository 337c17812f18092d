/*
 * An empty final class with no members or behavior.
 */
package com.ixrino.android.smartdimmer;

public final class Placeholder
{
}
