package com.galtaren.finance.fx;

public class FXRateC implements FXRate {

    private double rate;
    private double spotRate;
    private double forwardPoints;
    private double baseSpotRate;
    private double baseRate;
    private String marketDataId;

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getSpotRate() {
        return spotRate;
    }

    public void setSpotRate(double spotRate) {
        this.spotRate = spotRate;
    }

    public double getForwardPoints() {
        return forwardPoints;
    }

    public void setForwardPoints(double forwardPoints) {
        this.forwardPoints = forwardPoints;
    }

    public double getBaseSpotRate() {
        return baseSpotRate;
    }

    public void setBaseSpotRate(double baseSpotRate) {
        this.baseSpotRate = baseSpotRate;
    }

    public double getBaseRate() {
        return baseRate;
    }

    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    public String getMarketDataId() {
        return marketDataId;
    }

    public void setMarketDataId(String marketDataId) {
        this.marketDataId = marketDataId;
    }

    public String toString() {
        return "FXRateC{rate=" + rate + ", spotRate=" + spotRate + ", forwardPoints=" + forwardPoints
                + ", baseSpotRate=" + baseSpotRate + ", baseRate=" + baseRate + ", marketDataId=" + marketDataId + '}';
    }
}
