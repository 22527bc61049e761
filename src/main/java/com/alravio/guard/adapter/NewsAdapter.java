/*
 * Declares an empty adapter class with no members and no binding code.
 */
package com.alravio.guard.adapter;

public class NewsAdapter {
}
