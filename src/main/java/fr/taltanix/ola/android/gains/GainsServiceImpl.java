package fr.taltanix.ola.android.gains;

import a.a.a.b.c;
import a.b.c.b_2;
import a.b.c.f;
import a.b.c.j;
import a.b.e.a.k;

import android.content.Context;

import fr.taltanix.ola.android.api.json.JsonConverter;
import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.gains.response.GainsResponse;
import fr.taltanix.ola.android.dto.gains.BeneficiairesGainDto;
import fr.taltanix.ola.android.dto.gains.GainDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Endpoints pour la gestion des gains.
 */
public final class GainsServiceImpl implements GainsService {

    /** Client REST. */
    private k client;
    /** URL de base du web service. */
    private String baseUrl = "https://api.backend.example";
    /** Gérant d'erreurs eventuelles. */
    private c listener;

    /**
     * Constructeur.
     * @param context le contexte.
     */
    public GainsServiceImpl(Context context) {
        // c() is emptied before JsonConverter is added, so JsonConverter is its only entry. The
        // auth factory result is added to b() before the logging one.
        client = new k();
        client.c().clear();
        client.c().add(new JsonConverter());
        client.a(new ArrayList());
        client.b().add(AuthInterceptorFactory.create(context));
        client.b().add(LoggingInterceptorFactory.create(context));
    }

    /**
     * Can be called at any time. While the stored value is null, every method rethrows the caught
     * error to its caller.
     */
    @Override
    public void a(c listener) {
        this.listener = listener;
    }
    
    @Override
    public RestResponse<List<GainDto>> getGains() {
        // Only a.b.b.b_2 is caught. Any other runtime exception reaches the caller even when a
        // listener is set.
        try {
            a.b.c.c headers = new a.b.c.c();
            headers.a(Collections.singletonList(j.c("application/json")));
            b_2<Void> request = new b_2<Void>(headers);
            // GainsResponse.class is passed because List<GainDto> cannot be named as a class
            // literal.
            return client.a(baseUrl.concat("/api/gains"), f.GET, request, GainsResponse.class).b();
        } catch (a.b.b.b_2 error) {
            if (listener != null) {
                listener.b(error);
            } else {
                throw error;
            }
        }
        // Reached only after the listener received the error, so callers must handle a null
        // result.
        return null;
    }

    @Override
    public SimpleResponse addBeneficiaire(BeneficiairesGainDto beneficiaire) {
        try {
            a.b.c.c headers = new a.b.c.c();
            headers.a(Collections.singletonList(j.c("application/json")));
            b_2<BeneficiairesGainDto> request = new b_2<BeneficiairesGainDto>(beneficiaire, headers);
            // SimpleResponse has no type argument, so it is used directly without a dedicated
            // subclass.
            return client.a(baseUrl.concat("/api/beneficiaires"), f.POST, request, SimpleResponse.class).b();
        } catch (a.b.b.b_2 error) {
            if (listener != null) {
                listener.b(error);
            } else {
                throw error;
            }
        }
        // Reached only after the listener received the error, so callers must handle a null
        // result.
        return null;
    }
    
}
