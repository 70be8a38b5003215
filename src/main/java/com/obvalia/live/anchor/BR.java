/*
 * Declares no binding variable ids; the class body is empty.
 */
package com.obvalia.live.anchor;

public class BR {
}
