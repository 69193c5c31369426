/*
 * Hands out monitor message builders through static methods. Each static method calls the matching
 * protected method on the single instance held in current. Each call creates a new builder object,
 * so callers share no builder state. ISMonitorMessageDispatcher, for one, takes a new one per
 * dispatcher.
 */
package com.galtaren.is.management.monitor;

public class MonitorMessageBuilderFactory {

    /**
     * Set once when the class loads. The private constructor keeps other classes from creating
     * further instances.
     */
    protected static MonitorMessageBuilderFactory current = new MonitorMessageBuilderFactory();

    private MonitorMessageBuilderFactory() {
    }

    ////////////////////////////////////////////////////////
    //                                                    //
    // User Runtime monitoring                            //
    //                                                    //
    ////////////////////////////////////////////////////////
    public static UserMonitorMessageBuilder newUserMonitorMessageBuilder() {
        // Each static method goes through current rather than building the object itself, so the
        // choice of implementation sits in one instance method per kind.
        return (current._newUserMonitorMessageBuilder());
    }

    protected UserMonitorMessageBuilder _newUserMonitorMessageBuilder() {
        return (new UserMonitorMessageBuilderC());
    }

    ////////////////////////////////////////////////////////
    //                                                    //
    // Provider Runtime monitoring                        //
    //                                                    //
    ////////////////////////////////////////////////////////
    public static ProviderMonitorMessageBuilder newProviderMonitorMessageBuilder() {
        return (current._newProviderMonitorMessageBuilder());
    }

    protected ProviderMonitorMessageBuilder _newProviderMonitorMessageBuilder() {
        return (new ProviderMonitorMessageBuilderC());
    }

    ////////////////////////////////////////////////////////
    //                                                    //
    // Portfolio Runtime monitoring                       //
    //                                                    //
    ////////////////////////////////////////////////////////
    public static PortfolioMonitorMessageBuilder newPortfolioMonitorMessageBuilder() {
        return (current._newPortfolioMonitorMessageBuilder());
    }

    protected PortfolioMonitorMessageBuilder _newPortfolioMonitorMessageBuilder() {
        return (new PortfolioMonitorMessageBuilderC());
    }


    ////////////////////////////////////////////////////////
    //                                                    //
    // Workflow Runtime monitoring                        //
    //                                                    //
    ////////////////////////////////////////////////////////
    public static TradeMonitorMessageBuilder newWorkflowMonitorMessageBuilder() {
        // Both this method and newRFSWorkflowMonitorMessageBuilder return the
        // TradeMonitorMessageBuilder type. This one gives the TradeMonitorMessageBuilderC
        // implementation, while the RFS one gives RFSTradeMonitorMessageBuilderC.
        return (current._newWorkflowMonitorMessageBuilder());
    }

    protected TradeMonitorMessageBuilder _newWorkflowMonitorMessageBuilder() {
        return (new TradeMonitorMessageBuilderC());
    }


    ////////////////////////////////////////////////////////
    //                                                    //
    // Order Runtime monitoring                           //
    //                                                    //
    ////////////////////////////////////////////////////////
    public static OrderMonitorMessageBuilder newOrderMonitorMessageBuilder() {
        return (current._newOrderMonitorMessageBuilder());
    }

    protected OrderMonitorMessageBuilder _newOrderMonitorMessageBuilder() {
        return (new OrderMonitorMessageBuilderC());
    }


    ////////////////////////////////////////////////////////
    //                                                    //
    // IS Status Runtime monitoring                                   //
    //                                                    //
    ////////////////////////////////////////////////////////
    public static ISMonitorMessageBuilder newISMonitorMessageBuilder() {
        // Used by ISMonitorMessageDispatcher for the heartbeat string in the "host%heartbeat"
        // form.
        return (current._newISMonitorMessageBuilder());
    }

    protected ISMonitorMessageBuilder _newISMonitorMessageBuilder() {
        return (new ISMonitorMessageBuilderC());
    }


    ////////////////////////////////////////////////////////
    //                                                    //
    // create global RFS order                            //
    //                                                    //
    ////////////////////////////////////////////////////////

    public static RFSOrderMonitorMessageBuilder newRFSOrderMonitorMessageBuilder() {
        return (current._newRFSOrderMonitorMessageBuilder());
    }

    protected RFSOrderMonitorMessageBuilder _newRFSOrderMonitorMessageBuilder() {
        return (new RFSOrderMonitorMessageBuilderC());
    }

    /**
     * Callers that need RFS trade messages must call this method rather than
     * newWorkflowMonitorMessageBuilder. Both declare the same return type, so the compiler cannot
     * tell the two apart.
     */
    public static TradeMonitorMessageBuilder newRFSWorkflowMonitorMessageBuilder() {
        return (current._newRFSWorkflowMonitorMessageBuilder());
    }

    protected TradeMonitorMessageBuilder _newRFSWorkflowMonitorMessageBuilder() {
        return (new RFSTradeMonitorMessageBuilderC());
    }

}
