package com.galtaren.message;

import com.galtaren.util.Factory;

/**
 * Base of the platform's message factories.
 */
public class MessageFactory extends Factory {

    public static WorkflowMessage newWorkflowMessage() {
        return new WorkflowMessageC();
    }
}
