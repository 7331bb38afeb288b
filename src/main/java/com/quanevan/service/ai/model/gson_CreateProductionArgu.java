/*
 * Wrapper that nests a ProductionArgu in a field of the same name, so createProduction's JSON body
 * has that outer key.
 */
package com.quanevan.service.ai.model;

public class gson_CreateProductionArgu {
    public gson_CreateProductionArgu(ProductionArgu productionArgu) {
        ProductionArgu = productionArgu;
    }

    private ProductionArgu ProductionArgu;
}
