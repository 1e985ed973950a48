package com.ralrarix.eurofresh;

import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.RequestRegisterUser;
import com.ralrarix.eurofresh.models.ResponseLogin;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ApiServiceTest extends ServerTest {
    @Test
    public void registeredUserSignsInAndAWrongPinIsRefused() {
        PetesFreshApiService api = PetesFreshApiService.getInstance();
        RequestRegisterUser register = new RequestRegisterUser();
        register.setUserName("new@eurofresh.test");
        register.setPassword("4321");
        register.setFirstName("Ana");
        register.setLastName("Lopez");
        register.setClientStoreId("2");
        CommonResponse registered = api.createUserRegistration(register).getResult();
        assertEquals("1", registered.getErrorMessage().getErrorCode());

        ResponseLogin user = AccountTest.login("new@eurofresh.test", "4321");
        assertEquals("1", user.getErrorMesasge().getErrorCode());
        assertEquals("2", user.getClientStoreId());
        assertNotNull(user.getUserToken());

        ResponseLogin refused = AccountTest.login("new@eurofresh.test", "1111");
        assertEquals("0", refused.getErrorMesasge().getErrorCode());
    }
}
