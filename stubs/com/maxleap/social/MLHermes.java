// Stands in for the MaxLeap social SDK's MLHermes entry point (the SDK is not served): its managers are small
// clients of the back-end stand-in (maxleap/shuoshuo, maxleap/comments, maxleap/relations).
package com.maxleap.social;

import com.maxleap.social.thirdparty.platform.Platform;

public class MLHermes {
    private static final ShuoShuoManager SHUO_SHUO_MANAGER = new ShuoShuoManager();
    private static final CommentManager COMMENT_MANAGER = new CommentManager();
    private static final RelationManager RELATION_MANAGER = new RelationManager();

    public static Platform getPlatform(Platform.Type type) {
        return new Platform(type);
    }

    public static ShuoShuoManager getShuoShuoManager() {
        return SHUO_SHUO_MANAGER;
    }

    public static CommentManager getCommentManager() {
        return COMMENT_MANAGER;
    }

    public static RelationManager getRelationManager() {
        return RELATION_MANAGER;
    }
}
