package com.dravonor.android.network;

import com.dravonor.android.database.bean.JuicerIoPost;

import java.util.List;

/**
 * Reply of the social-feed service.
 */
public class JuicerIoResult {

    private JuicerPosts posts;

    public JuicerPosts getPosts() {
        return posts;
    }

    /**
     * One page of posts. A page holds at most limitValue posts, so a shorter page is the last.
     */
    public static class JuicerPosts {

        private List<JuicerIoPost> posts;

        private int limitValue;

        private int currentPage;

        public List<JuicerIoPost> getPosts() {
            return posts;
        }

        public int getLimitValue() {
            return limitValue;
        }

        public int getCurrentPage() {
            return currentPage;
        }
    }
}
