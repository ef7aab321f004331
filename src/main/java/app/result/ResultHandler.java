/*
 * Declares one method that receives an untyped result.
 */
package app.result;

// Compile-only: what TaskRunner's default kind hands a result to (TitleLoaderTask kind 1); nothing builds it.
public interface ResultHandler {

    void onResult(Object result);
}
