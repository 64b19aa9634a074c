package fr.taltanix.ola.android.association;

import a.a.a.b.c;
import a.b.c.f;
import a.b.c.j;
import a.b.e.a.k;

import android.content.Context;

import fr.taltanix.ola.android.api.association.response.AssociationResponse;
import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.api.json.JsonConverter;
import fr.taltanix.ola.android.dto.association.AssociationDto;
import fr.taltanix.ola.android.dto.association.SelectionAssociationDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AssociationServiceImpl implements AssociationService {

    private c errorHandler;
    private k client;
    private String baseUrl = "https://ws.service.example";

    public AssociationServiceImpl(Context context) {
        client = new k();
        // c() is cleared before JsonConverter is added, so these two lines must stay in this
        // order.
        client.c().clear();
        client.c().add(new JsonConverter());
        client.a(new ArrayList());
        client.b().add(AuthInterceptorFactory.create(context));
        client.b().add(LoggingInterceptorFactory.create(context));
    }

    @Override
    public void a(c errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public RestResponse<List<AssociationDto>> getAssociations() {
        RestResponse<List<AssociationDto>> body = null;

        try {
            a.b.c.c config = new a.b.c.c();
            config.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2 entity = new a.b.c.b_2(config);
            // AssociationResponse fixes the list type of the GET result.
            body = client.a(baseUrl + "/associations", f.GET, entity, AssociationResponse.class).b();

        } catch (a.b.b.b_2 e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.b(e);
            }
        }

        return body;
    }

    @Override
    public SimpleResponse saveSelection(SelectionAssociationDto selection) {
        SimpleResponse body = null;

        try {
            a.b.c.c config = new a.b.c.c();
            config.a(Collections.singletonList(j.c("application/json")));
            // Unlike the GET calls, this entity carries selection as its body alongside config.
            a.b.c.b_2 entity = new a.b.c.b_2(selection, config);
            // The POST goes to /api/associations, while the GET above uses /associations.
            body = client.a(baseUrl + "/api/associations", f.POST, entity, SimpleResponse.class).b();

        } catch (a.b.b.b_2 e) {
            // Rethrown when there is no handler. Otherwise the exception is passed to b(e),
            // leaving body null.
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.b(e);
            }
        }

        return body;
    }
}
