/*
 * Body of loadLevel; the level is a string, the same form updateLevel puts in its path.
 */
package com.quanevan.service.ai.model;

import com.quanevan.service.common.BaseResponse;

public class LevelResponse extends BaseResponse {
    public String level;//等级
}
