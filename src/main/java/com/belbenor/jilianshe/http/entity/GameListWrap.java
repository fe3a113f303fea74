package com.belbenor.jilianshe.http.entity;

import java.util.List;

/**
 * One page of games from /v1/Game/game_list. The screens stop loading more when data comes
 * back empty.
 */
public class GameListWrap {

    private List<GameItem> data;

    public List<GameItem> getData() {
        return data;
    }

    public void setData(List<GameItem> data) {
        this.data = data;
    }
}
