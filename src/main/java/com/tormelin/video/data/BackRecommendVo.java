package com.tormelin.video.data;

import java.io.Serializable;

/**
 * The series recommended when the user leaves the player. The player holds it and passes it on; it reads none of its fields.
 */
public class BackRecommendVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
