// Stand-in for the Facebook SDK (see FacebookSdk): results are delivered straight to the registered
// callbacks, so activity results have nothing to carry here.
package com.facebook;

public interface CallbackManager {
    void onActivityResult(int requestCode, int resultCode, android.content.Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> { };
        }
    }
}
