// Stands in for the MaxLeap social SDK's shuoshuo (circle post) manager (the SDK is not served):
// posts are the objects under maxleap/shuoshuo in the back-end stand-in.
package com.maxleap.social;

import com.maxleap.MLBackend;

public class ShuoShuoManager {

    public void deleteShuoShuo(String userId, String shuoId, final DataHandler<Void> handler) {
        MLBackend.enqueue("DELETE", "maxleap/shuoshuo/" + shuoId, null, (body, error) -> {
            if (error == null) {
                handler.onSuccess(null);
            } else {
                handler.onError(new HermsException(error));
            }
        });
    }
}
