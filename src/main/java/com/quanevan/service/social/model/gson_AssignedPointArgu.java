/*
 * Wraps an SAssigedPointArgu in one public field, so serializing by field name nests it under the
 * key AssignedPointArgu.
 */
package com.quanevan.service.social.model;

public class gson_AssignedPointArgu {
    public SAssigedPointArgu AssignedPointArgu;

    public gson_AssignedPointArgu(SAssigedPointArgu assigedPointArgu) {
        AssignedPointArgu = assigedPointArgu;
    }
}
