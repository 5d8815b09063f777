package ru.solvidor.app.data.repositories.uprid_repository;

import io.reactivex.Single;

import java.util.List;

import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.model.AcceptUpridResult;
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
import ru.solvidor.app.model.fias.FiasQueryData;
import ru.solvidor.app.model.fias.FiasSuggestion;
import ru.solvidor.app.model.smev.CodeChannel;
import ru.solvidor.app.model.smev.SmevCodeBody;

/**
 * Each save method sends one section and passes the callback the form the server returns. The form
 * given as an argument is only a fallback for a response that holds no form, so requestLongForm,
 * which has no fallback, can deliver null. requestCodeChannel may also deliver null when the
 * response body is empty. createAutoLoanCustomer delivers a wait in milliseconds, or 0 when the
 * server sends no timeout. isRegistrationAvailable reflects the SMS timeout that requestSmsCode
 * records or clears.
 */
public interface UpridRegistrationRepository {

  /**
   * Checks if we can make request for 'sms'
   *
   * @return true if we can make request for 'sms' or false if not
   */
  boolean isRegistrationAvailable();

  /**
   * Request for {@link UpridStrategy}
   *
   * @param callback callback
   */
  void requestUpridStrategy(Callback<UpridStrategy> callback);

  /**
   * Request for dictionary country
   *
   * @param callback callback
   */
  void requestCountryDict(Callback<List<CountryDictionary>> callback);

  /**
   * Request for dictionary education
   *
   * @param callback callback
   */
  void requestEducationDict(Callback<List<EducationDictionary>> callback);

  /**
   * Request for dictionary social types (employment)
   *
   * @param callback callback
   */
  void requestSocialTypeDict(Callback<List<SocialStatusDictionary>> callback);

  /**
   * Request for dictionary social type = payments frequency
   *
   * @param callback callback
   */
  void requestPaymentsFrequencyDict(Callback<List<PaymentFrequencyDictionary>> callback);

  /**
   * Request for social type = marital status
   *
   * @param callback callback
   */
  void requestMaritalStatusDict(Callback<List<MaritalDictionary>> callback);

  /**
   * Single form of requestSuggestion. REGION to STREET each query with the ids of every coarser
   * level already chosen, so CITY sends the region and district ids. COUNTRY, HOUSE_NUMBER and
   * BUILDING_NUMBER make no call and emit a suggestion with an empty list. The emitted suggestion
   * always carries the field that was asked for, so the result can be routed to its input.
   */
  Single<FiasSuggestion> requestSuggestionSingle(AddressField field, FiasQueryData data);

  /**
   * Request for fias suggestions
   *
   * @param field    address field
   * @param data     FiasQueryData
   * @param callback callback
   */
  void requestSuggestion(AddressField field, FiasQueryData data, Callback<FiasSuggestion> callback);

  /**
   * Request for long form
   *
   * @param callback callback
   */
  void requestLongForm(Callback<LongForm> callback);

  /**
   * Saves personal info and get new long form from server
   *
   * @param form         long form
   * @param personalInfo submitted personal info
   * @param callback     callback
   */
  void requestSavePersonalInfo(LongForm form, PersonalInfo personalInfo, Callback<LongForm> callback);

  /**
   * Saves registration address and get new long form from server
   *
   * @param form                  long form
   * @param registrationAddress   submitted registration address info
   * @param callback              callback
   */
  void requestSaveRegistrationAddress(LongForm form, RegistrationAddress registrationAddress, Callback<LongForm> callback);

  /**
   * Saves residential address and get new long form from server
   *
   * @param form                  long form
   * @param residenceAddress      submitted residence address info
   * @param callback              callback
   */
  void requestSaveResidentialAddress(LongForm form, ResidenceAddress residenceAddress, Callback<LongForm> callback);

  /**
   * Saves contact info and get new long form from server
   *
   * @param form                  long form
   * @param contactInfo           submitted contact info
   * @param callback              callback
   */
  void requestSaveContactInfo(LongForm form, ContactInfo contactInfo, Callback<LongForm> callback);

  /**
   * Saves work info and get new long form from server
   *
   * @param form                  long form
   * @param workInfo              submitted work info
   * @param callback              callback
   */
  void requestSaveWorkInfo(LongForm form, WorkInfo workInfo, Callback<LongForm> callback);

  /**
   * Saves work address and get new long form from server
   *
   * @param form                  long form
   * @param workAddress           submitted work address info
   * @param callback              callback
   */
  void requestSaveWorkAddress(LongForm form, WorkAddress workAddress, Callback<LongForm> callback);

  /**
   * Requests sms code via smev
   *
   * @param callback callback
   */
  void requestSmsCode(Callback<SmevCodeBody> callback);

  /**
   * Request for code channel. Code can be sent by auth service or by bank
   *
   * @param callback callback
   */
  void requestCodeChannel(Callback<CodeChannel> callback);

  /**
   * Confirms and saves sms code
   *
   * @param code     sms code that user entered
   * @param callback callback
   */
  void requestConfirmSms(String code, Callback<AcceptUpridResult> callback);

  /**
   * Creates 'auto' customer
   *
   * @param callback callback
   */
  void createAutoLoanCustomer(Callback<Long> callback);

}
