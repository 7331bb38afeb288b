/*
 * An SUser with an added consuming amount, listed by UsersPeriodResponse.
 */
package com.quanevan.service.user.model;

import java.math.BigDecimal;

public class SUserClassPeriod extends SUser{
    public BigDecimal consuming;
}
