/*
 * Hands out new PortfolioManagementObjectC instances, with their id set, typed as the
 * PortfolioManagementObject interface.
 */
package com.galtaren.management.portfolio;

public class PortfolioFactory {

    public static PortfolioManagementObject newPortfolioManagementObject(String portfolioId) {
        return new PortfolioManagementObjectC(portfolioId);
    }
}
