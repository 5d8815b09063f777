/*
 * Implements the registration repository on top of four Retrofit-generated APIs: dictionary,
 * profile editing, FIAS address lookup and user. Many methods forward a call and pass the callback
 * straight through. Others adapt the response through small callback adapters, for example turning
 * a FIAS item list into a FiasSuggestion tagged with the requested field, or unwrapping a FormBody
 * into a LongForm. Address suggestions narrow by hierarchy: each level sends the query plus the
 * ids already chosen for the levels above it, taken from FiasQueryData. The shared TimeCache links
 * SMS requests to isRegistrationAvailable, because requestSmsCode records or resets the SMEV
 * timestamp depending on which channel sent the code.
 */
package ru.solvidor.app.data.repositories.uprid_repository;

import android.util.Log;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

import ru.solvidor.app.backend.api.DictionaryApi;
import ru.solvidor.app.backend.api.EditProfileApi;
import ru.solvidor.app.backend.api.FiasApi;
import ru.solvidor.app.backend.api.UserApi;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.TimeCache;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.model.AcceptUpridResult;
import ru.solvidor.app.model.TimeoutBody;
import ru.solvidor.app.model.UpridStrategy;
import ru.solvidor.app.model.dictionaries.CountryDictionary;
import ru.solvidor.app.model.dictionaries.EducationDictionary;
import ru.solvidor.app.model.dictionaries.MaritalDictionary;
import ru.solvidor.app.model.dictionaries.PaymentFrequencyDictionary;
import ru.solvidor.app.model.dictionaries.SocialStatusDictionary;
import ru.solvidor.app.model.edit_profile.ContactInfo;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.edit_profile.PersonalInfo;
import ru.solvidor.app.model.edit_profile.WorkInfo;
import ru.solvidor.app.model.edit_profile.addresses.AddressField;
import ru.solvidor.app.model.edit_profile.addresses.RegistrationAddress;
import ru.solvidor.app.model.edit_profile.addresses.ResidenceAddress;
import ru.solvidor.app.model.edit_profile.addresses.WorkAddress;
import ru.solvidor.app.model.fias.FiasItem;
import ru.solvidor.app.model.fias.FiasQueryData;
import ru.solvidor.app.model.fias.FiasSuggestion;
import ru.solvidor.app.model.smev.CodeBody;
import ru.solvidor.app.model.smev.CodeChannel;
import ru.solvidor.app.model.smev.CodeChannelBody;
import ru.solvidor.app.model.smev.SmevCodeBody;

public class UpridRegistrationRepositoryImpl implements UpridRegistrationRepository {

  private static final String TAG = UpridRegistrationRepositoryImpl.class.getSimpleName();

  private final DictionaryApi mDictionaryApi;
  private final EditProfileApi mEditProfileApi;
  private final FiasApi mFiasApi;
  private final UserApi mUserApi;

  private final TimeCache mTimeCache;

  /**
   * Creates one Retrofit proxy per API interface up front, so all four share the given Retrofit
   * instance's base URL, converters and client. The TimeCache is kept for the SMEV timeout
   * handling below.
   */
  public UpridRegistrationRepositoryImpl(
    Retrofit retrofit, TimeCache timeCache
  ) {
    mDictionaryApi = retrofit.create(DictionaryApi.class);
    mEditProfileApi = retrofit.create(EditProfileApi.class);
    mFiasApi = retrofit.create(FiasApi.class);
    mUserApi = retrofit.create(UserApi.class);
    mTimeCache = timeCache;
  }

  @Override
  public boolean isRegistrationAvailable() {
    // Availability comes from the time cache, whose LAST_SMEV_REGISTRATION entry requestSmsCode
    // sets after a bank-sent code and clears after an SDO-sent one.
    return mTimeCache.isSmevAvailable();
  }

  /**
   * The strategy and dictionary requests below pass the caller's callback straight through, with
   * no mapping.
   */
  @Override
  public void requestUpridStrategy(Callback<UpridStrategy> callback) {
    mUserApi
      .getUpridStrategy()
      .request(callback);
  }

  @Override
  public void requestCountryDict(Callback<List<CountryDictionary>> callback) {
    mDictionaryApi
      .getCountryDict()
      .request(callback);
  }

  @Override
  public void requestEducationDict(Callback<List<EducationDictionary>> callback) {
    mDictionaryApi
      .getEducationDict()
      .request(callback);
  }

  @Override
  public void requestSocialTypeDict(Callback<List<SocialStatusDictionary>> callback) {
    mDictionaryApi
      .getEmploymentDict()
      .request(callback);
  }

  @Override
  public void requestPaymentsFrequencyDict(Callback<List<PaymentFrequencyDictionary>> callback) {
    mDictionaryApi
      .getPaymentsFrequencyDict()
      .request(callback);
  }

  @Override
  public void requestMaritalStatusDict(Callback<List<MaritalDictionary>> callback) {
    mDictionaryApi
      .getMaritalStatusDict()
      .request(callback);
  }

  /**
   * Reactive twin of requestSuggestion: it picks the FIAS endpoint for the field, then wraps the
   * resulting item list in a FiasSuggestion tagged with that field.
   */
  @Override
  public Single<FiasSuggestion> requestSuggestionSingle(AddressField field, FiasQueryData data) {
    Single<List<FiasItem>> request;
    // Each deeper level passes every ancestor id from FiasQueryData. For example, a STREET lookup
    // sends the query plus the REGION, DISTRICT, CITY, SETTLEMENT and INTRA_AREA ids, and whatever
    // getId returns for a level not yet chosen goes to the API unchanged.
    switch (field) {
      case REGION:
        request = mFiasApi.getRegionSingle(
          data.getQuery()
        );
        break;

      case DISTRICT:
        request = mFiasApi.getDistrictsSingle(
          data.getQuery(),
          data.getId(AddressField.REGION)
        );
        break;

      case CITY:
        request = mFiasApi.getCitiesSingle(
          data.getQuery(),
          data.getId(AddressField.REGION),
          data.getId(AddressField.DISTRICT)
        );
        break;

      case SETTLEMENT:
        request = mFiasApi.getSettlementsSingle(
          data.getQuery(),
          data.getId(AddressField.REGION),
          data.getId(AddressField.DISTRICT),
          data.getId(AddressField.CITY)
        );
        break;

      case INTRA_AREA:
        request = mFiasApi.getIntraAreasSingle(
          data.getQuery(),
          data.getId(AddressField.REGION),
          data.getId(AddressField.DISTRICT),
          data.getId(AddressField.CITY),
          data.getId(AddressField.SETTLEMENT)
        );
        break;

      case STREET:
        request = mFiasApi.getStreetsSingle(
          data.getQuery(),
          data.getId(AddressField.REGION),
          data.getId(AddressField.DISTRICT),
          data.getId(AddressField.CITY),
          data.getId(AddressField.SETTLEMENT),
          data.getId(AddressField.INTRA_AREA)
        );
        break;

      // Fields without a FIAS lookup yield an already-completed Single with an empty list, so
      // subscribers still get a FiasSuggestion for the field rather than an error.
      case COUNTRY:
      case HOUSE_NUMBER:
      case BUILDING_NUMBER:
      default:
        request = Single.just(Collections.emptyList());
        break;
    }
    // The field captured here, not anything in the response, decides which address field the
    // suggestion belongs to.
    return request.map(fiasItems -> new FiasSuggestion(field, fiasItems));
  }

  /**
   * Callback-style variant of requestSuggestionSingle, with the same endpoint choice and ancestor
   * ids; a CallbackWrapper adds the field to the result.
   */
  @Override
  public void requestSuggestion(
    AddressField field, FiasQueryData data, Callback<FiasSuggestion> callback
  ) {
    switch (field) {
      case REGION:
        mFiasApi
          .getRegions(
            data.getQuery()
          )
          .request(new CallbackWrapper(AddressField.REGION, callback));
        break;

      case DISTRICT:
        mFiasApi
          .getDistricts(data.getQuery(), data.getId(AddressField.REGION))
          .request(new CallbackWrapper(AddressField.DISTRICT, callback));
        break;

      case CITY:
        mFiasApi
          .getCities(data.getQuery(), data.getId(AddressField.REGION), data.getId(AddressField.DISTRICT))
          .request(new CallbackWrapper(AddressField.CITY, callback));
        break;

      case SETTLEMENT:
        mFiasApi
          .getSettlements(data.getQuery(), data.getId(AddressField.REGION), data.getId(AddressField.DISTRICT), data.getId(AddressField.CITY))
          .request(new CallbackWrapper(AddressField.SETTLEMENT, callback));
        break;

      case INTRA_AREA:
        mFiasApi
          .getIntraAreas(data.getQuery(), data.getId(AddressField.REGION), data.getId(AddressField.DISTRICT), data.getId(AddressField.CITY), data.getId(AddressField.SETTLEMENT))
          .request(new CallbackWrapper(AddressField.INTRA_AREA, callback));
        break;

      case STREET:
        mFiasApi
          .getStreets(data.getQuery(), data.getId(AddressField.REGION), data.getId(AddressField.DISTRICT), data.getId(AddressField.CITY), data.getId(AddressField.SETTLEMENT), data.getId(AddressField.INTRA_AREA))
          .request(new CallbackWrapper(AddressField.STREET, callback));
        break;

      // No request is made for these fields, only a debug log entry, so the callback receives
      // neither data nor an error.
      case COUNTRY:
      case HOUSE_NUMBER:
      case BUILDING_NUMBER:
        Log.d(TAG, "Unsupported Address Field");
        break;
    }
  }

  @Override
  public void requestLongForm(Callback<LongForm> callback) {
    // Passing null as the fallback means a response without a form delivers null to the callback.
    mEditProfileApi
      .getLongForm()
      .request(new LongFormMapCallback(null, callback));
  }

  /**
   * Each save method sends only its own section to the server and expects the full form back. The
   * caller's current form is the fallback used when the response carries no form.
   */
  @Override
  public void requestSavePersonalInfo(LongForm form, PersonalInfo personalInfo, Callback<LongForm> callback) {
    mEditProfileApi
      .savePersonalInfo(personalInfo)
      .request(new LongFormMapCallback(form, callback));
  }

  @Override
  public void requestSaveRegistrationAddress(LongForm form, RegistrationAddress registrationAddress, Callback<LongForm> callback) {
    mEditProfileApi
      .saveSaveRegistrationAddress(registrationAddress)
      .request(new LongFormMapCallback(form, callback));
  }

  @Override
  public void requestSaveResidentialAddress(LongForm form, ResidenceAddress residenceAddress, Callback<LongForm> callback) {
    mEditProfileApi
      .saveResidentialAddress(residenceAddress)
      .request(new LongFormMapCallback(form, callback));
  }

  @Override
  public void requestSaveContactInfo(LongForm form, ContactInfo contactInfo, Callback<LongForm> callback) {
    mEditProfileApi
      .saveContactInfo(contactInfo)
      .request(new LongFormMapCallback(form, callback));
  }

  @Override
  public void requestSaveWorkInfo(LongForm form, WorkInfo workInfo, Callback<LongForm> callback) {
    mEditProfileApi
      .saveWorkInfo(workInfo)
      .request(new LongFormMapCallback(form, callback));
  }

  @Override
  public void requestSaveWorkAddress(LongForm form, WorkAddress workAddress, Callback<LongForm> callback) {
    mEditProfileApi
      .saveWorkAddress(workAddress)
      .request(new LongFormMapCallback(form, callback));
  }

  @Override
  public void requestSmsCode(Callback<SmevCodeBody> callback) {
    mEditProfileApi
      .sendSMEVSmsCode()
      .request(new Callback<SmevCodeBody>() {
        @Override
        public void onDataFetched(SmevCodeBody data) {
          // The timeout state is updated before the caller's callback runs, so a call to
          // isRegistrationAvailable from inside that callback already sees the new state. A
          // channel other than BANK or SDO leaves the cache untouched.
          switch (data.getChannel()) {
            case BANK:
              // запоминаем время запроса смс, чтобы выдержать таймаут до следующего
              mTimeCache.setLastUpdateTimeNow(TimeCache.Type.LAST_SMEV_REGISTRATION);
              break;

            case SDO:
              // сбрасываем таймаут между запросами смс
              mTimeCache.resetUpdateTime(TimeCache.Type.LAST_SMEV_REGISTRATION);
              break;
          }
          callback.onDataFetched(data);
        }

        // Errors bypass the cache, so a failed request does not start a timeout.
        @Override
        public void onError(DataError error) {
          callback.onError(error);
        }
      });
  }

  @Override
  public void requestCodeChannel(Callback<CodeChannel> callback) {
    mEditProfileApi
      .getCodeChannel()
      .request(new DefaultCallback<CodeChannelBody>() {
        @Override
        public void onDataFetched(CodeChannelBody data) {
          // Unwraps CodeChannelBody to its channel; a null body is forwarded as a null channel,
          // not as an error.
          if (data == null) {
            callback.onDataFetched(null);
          } else {
            callback.onDataFetched(data.getChannel());
          }
        }

        @Override
        public void onError(DataError error) {
          callback.onError(error);
        }
      });
  }

  @Override
  public void requestConfirmSms(String code, Callback<AcceptUpridResult> callback) {
    mEditProfileApi
      .confirmSms(new CodeBody(code))
      .request(callback);
  }

  @Override
  public void createAutoLoanCustomer(Callback<Long> callback) {
    mUserApi
      .createAutoLoanCustomer()
      .request(new Callback<TimeoutBody>() {
        @Override
        public void onDataFetched(TimeoutBody data) {
          // Converts the server's wait timeout from seconds to milliseconds: 30 becomes 30000, and
          // a missing value becomes 0. longValue() is taken first, so a fractional value such as
          // 2.5 would give 2000.
          callback.onDataFetched(data.getWaitTimeoutInSec() != null
            ? TimeUnit.SECONDS.toMillis(data.getWaitTimeoutInSec().longValue())
            : 0L
          );
        }

        @Override
        public void onError(DataError error) {
          callback.onError(error);
        }
      });
  }

  /**
   * Adapter that tags a FIAS item list with the address field it was requested for, while errors
   * pass through unchanged. It is an inner class, but it reads no repository state.
   */
  private class CallbackWrapper implements Callback<List<FiasItem>> {

    private final AddressField mField;
    private final Callback<FiasSuggestion> callback;

    CallbackWrapper(AddressField field, Callback<FiasSuggestion> callback) {
      mField = field;
      this.callback = callback;
    }

    @Override
    public void onDataFetched(List<FiasItem> data) {
      callback.onDataFetched(new FiasSuggestion(mField, data));
    }

    @Override
    public void onError(DataError error) {
      callback.onError(error);
    }
  }

  /**
   * Adapter from the FormBody response to a LongForm that falls back to the form the caller
   * already had when the response has no form. It is static because it needs nothing from the
   * repository.
   */
  private static class LongFormMapCallback implements Callback<FormBody> {

    private final LongForm oldLongForm;
    private final Callback<LongForm> callback;

    public LongFormMapCallback(LongForm oldLongForm, Callback<LongForm> callback) {
      this.oldLongForm = oldLongForm;
      this.callback = callback;
    }

    @Override
    public void onDataFetched(FormBody data) {
      // A form read here carries the common agreements only once FormBody.onGsonPostProcess has
      // run; the fallback form is returned exactly as the caller passed it.
      LongForm longForm = data.getLongForm();
      callback.onDataFetched(longForm == null ? oldLongForm : longForm);
    }

    @Override
    public void onError(DataError error) {
      callback.onError(error);
    }
  }
}
