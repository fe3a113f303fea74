/*
 * Holds one response payload that pairs a page of community posts with a list of banners and two
 * integer follow fields, all read and written through plain getters and setters.
 */
package com.belbenor.jilianshe.entity;

import com.belbenor.jilianshe.http.entity.HomeBannerEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperWrapEntity;

import java.util.List;

public class PostCateWrapEntity {
    private HomeCommunityPaperWrapEntity posts_list;
    /**
     * Boxed Integer, so it can be null; unboxing a null into an int throws.
     */
    private Integer follow_cate;
    private Integer follow_cate_num;
    /**
     * Null until setBanner assigns it; the list reference is stored as given.
     */
    private List<HomeBannerEntity> banner;

    public HomeCommunityPaperWrapEntity getPosts_list() {
        return posts_list;
    }

    public void setPosts_list(HomeCommunityPaperWrapEntity posts_list) {
        this.posts_list = posts_list;
    }

    public Integer getFollow_cate() {
        return follow_cate;
    }

    public void setFollow_cate(Integer follow_cate) {
        this.follow_cate = follow_cate;
    }

    public Integer getFollow_cate_num() {
        return follow_cate_num;
    }

    public void setFollow_cate_num(Integer follow_cate_num) {
        this.follow_cate_num = follow_cate_num;
    }

    public List<HomeBannerEntity> getBanner() {
        return banner;
    }

    public void setBanner(List<HomeBannerEntity> banner) {
        this.banner = banner;
    }
}
