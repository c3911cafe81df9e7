/*
 * Requests a user's credentials from the SOAP services manager by phone number and email address.
 * The result exposes only the response status.
 */
package com.dravavo.viaegencia.logic.ws.tasks;

import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.domain.ResponseStatus;
import com.dravavo.viaegencia.logic.ws.soap.SOAPWebServicesManager;

/**
 * Task for getting a users credentials.
 *
 */
public abstract class GetCredentialsTask extends AbstractSoapTask<GetCredentialsTask.GetCredentialsTaskParams, Void, GetCredentialsTask.GetCredentialsTaskResult> {

    @Override
    protected GetCredentialsTaskResult doTask(GetCredentialsTaskParams params) throws Exception {
        return SOAPWebServicesManager.getInstance().getCredentials(params.phone, params.email);
    }

    public static final class GetCredentialsTaskParams {

        public final String phone;
        public final String email;

        /**
         * Phone number and email address for obtaining credentials
         */
        public GetCredentialsTaskParams(String phone, String email) {
            // Both values are required; either one being null throws IllegalArgumentException
            // before the task runs.
            if (phone == null || email == null) {
                throw new IllegalArgumentException();
            }
            this.phone = phone;
            this.email = email;
        }
    }

    public static final class GetCredentialsTaskResult extends Response {

        public GetCredentialsTaskResult(ResponseStatus status) {
            super(status);
        }
    }
}
