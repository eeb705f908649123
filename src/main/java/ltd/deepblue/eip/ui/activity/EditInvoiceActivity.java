/*
 * Shows an invoice's picture beside a form of its fields, lets the user correct them and sends the
 * edited model to the server. The static start method packs the model and its picture path into an
 * Intent. initData reads them back, then must call bindViews, bindClickListeners and
 * fillInvoiceData in that order, because each step uses views or the picker set up by the step
 * before. Saving runs validateAndSubmit, then submitInvoice, which copies the form onto the shared
 * invoiceItem, calls updateInvoice and, on success, posts an EventBus event, optionally caches the
 * result and closes the screen.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.bigkoo.pickerview.TimePickerView;
import com.github.barteksc.pdfviewer.PDFView;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.constant.BundleKeys;
import app.constant.Token;
import api.InvoiceApi2;
import callback.CanvasPainter;
import callback.PageSelectListener;
import callback.SizeListener;
import listener.InvoiceListener;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.response.invoice.UpdateInvoiceResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.InvoiceTypeSelector;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.eip.util.DatePickerUtils;
import ltd.deepblue.eip.utils.InputUtils;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.PinchImageView;

/**
 * Edit screen for one invoice model; the PDF callbacks only redraw pdfView, and draw paints
 * nothing, so the image view is what fillInvoiceData actually shows.
 */
public class EditInvoiceActivity extends DataBindingActivity<ViewDataBinding> implements SizeListener, PageSelectListener, CanvasPainter {

    /**
     * Seeded from the model in initData and overwritten whenever the type selector reports a
     * checked item.
     */
    private String invoiceTypeParentId;
    /**
     * Passed to the type selector so it opens on the current charge type; kept in step with
     * invoiceItem by the selector callback.
     */
    private String personChargeType;
    private RelativeLayout typeButton;
    private TextView typeNameText;

    private EditText remarksEdit;
    private EditText trainNumberEdit;
    private EditText trainDepartureEdit;
    private EditText trainDestinationEdit;
    private EditText passengerNameEdit;
    private EditText sumEdit;
    private EditText invoiceCodeEdit;
    private EditText invoiceNumberEdit;
    private TextView makeDateView;
    private EditText countEdit;
    private ImageButton backButton;
    private TextView saveButton;
    private PinchImageView picView;
    private PDFView pdfView;
    private LinearLayout selectButton;
    private LinearLayout makeDateSelectButton;

    /**
     * Picture path from the "filepath" extra; fillInvoiceData hands it to ImageLoader for picView.
     */
    private String filePath = "";

    private RelativeLayout countLayout;
    private RelativeLayout sumLayout;
    private RelativeLayout invoiceCodeLayout;
    private RelativeLayout invoiceNumberLayout;
    private RelativeLayout makeDateLayout;
    private RelativeLayout trainNumberLayout;
    private RelativeLayout trainDepartureLayout;
    private RelativeLayout trainDestinationLayout;
    private RelativeLayout passengerNameLayout;
    private TextView sumLabel;
    private TextView makeDateLabel;

    private RadioButton unitRadio;
    private RadioButton familyRadio;
    /**
     * The model being edited; the type selector and a successful save both replace this reference,
     * and submitInvoice writes the form fields onto it.
     */
    private InvoiceItemModel invoiceItem;

    private View sumDivider;
    private View invoiceCodeDivider;
    private View invoiceNumberDivider;
    private View makeDateDivider;
    private View trainNumberDivider;
    private View trainDepartureDivider;
    private View trainDestinationDivider;
    private View passengerNameDivider;
    private View countDivider;

    /**
     * Created by initPicker inside bindClickListeners, so it exists before any date click can
     * reach it.
     */
    private TimePickerView pickerView;
    /**
     * Invoice date as it was when the screen opened; after a save the server's date goes into
     * ChangeDate and this value is put back into InvoiceDate.
     */
    private String originalInvoiceDate = "";
    /**
     * Read from the "IsEntoDetail" extra with default true; start does not set that extra, so
     * screens opened through start always cache the saved result.
     */
    private boolean saveToTempCache = true;

    private void initPicker() {
        pickerView = DatePickerUtils.createDatePicker(this);
    }

    /**
     * Shows the code, number, count, amount and date rows, relabels the amount row as a ticket
     * price and hides every train row.
     */
    private void showTicketPriceLayout() {
        invoiceCodeDivider.setVisibility(View.VISIBLE);
        invoiceNumberDivider.setVisibility(View.VISIBLE);

        invoiceCodeLayout.setVisibility(View.VISIBLE);
        invoiceNumberLayout.setVisibility(View.VISIBLE);

        countLayout.setVisibility(View.VISIBLE);
        countDivider.setVisibility(View.VISIBLE);

        sumLayout.setVisibility(View.VISIBLE);
        sumDivider.setVisibility(View.VISIBLE);

        makeDateLayout.setVisibility(View.VISIBLE);
        makeDateDivider.setVisibility(View.VISIBLE);

        sumLabel.setText(R.string.eip_ticket_price);
        sumEdit.setHint(R.string.eip_ticket_price_hint);

        trainNumberLayout.setVisibility(View.GONE);
        trainDepartureLayout.setVisibility(View.GONE);
        trainDestinationLayout.setVisibility(View.GONE);
        passengerNameLayout.setVisibility(View.GONE);
        trainNumberDivider.setVisibility(View.GONE);
        trainDepartureDivider.setVisibility(View.GONE);
        trainDestinationDivider.setVisibility(View.GONE);
        passengerNameDivider.setVisibility(View.GONE);
    }

    /**
     * Makes the amount, code, number and date rows and their dividers visible; the count and train
     * rows keep whatever visibility they had.
     */
    private void showEditableLayout() {
        sumLayout.setVisibility(View.VISIBLE);
        sumDivider.setVisibility(View.VISIBLE);

        invoiceCodeLayout.setVisibility(View.VISIBLE);
        invoiceCodeDivider.setVisibility(View.VISIBLE);

        invoiceNumberLayout.setVisibility(View.VISIBLE);
        invoiceNumberDivider.setVisibility(View.VISIBLE);

        makeDateLayout.setVisibility(View.VISIBLE);
        makeDateDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every field row and divider except the count row, whose visibility bindViews decides.
     */
    private void hideAllFields() {
        sumLayout.setVisibility(View.GONE);
        invoiceCodeLayout.setVisibility(View.GONE);
        invoiceNumberLayout.setVisibility(View.GONE);
        makeDateLayout.setVisibility(View.GONE);
        sumDivider.setVisibility(View.GONE);
        invoiceCodeDivider.setVisibility(View.GONE);
        invoiceNumberDivider.setVisibility(View.GONE);
        makeDateDivider.setVisibility(View.GONE);
        trainNumberLayout.setVisibility(View.GONE);
        trainDepartureLayout.setVisibility(View.GONE);
        trainDestinationLayout.setVisibility(View.GONE);
        passengerNameLayout.setVisibility(View.GONE);
        trainNumberDivider.setVisibility(View.GONE);
        trainDepartureDivider.setVisibility(View.GONE);
        trainDestinationDivider.setVisibility(View.GONE);
        passengerNameDivider.setVisibility(View.GONE);
    }

    /**
     * Same as showTicketPriceLayout except that the invoice code and number rows and dividers are
     * hidden.
     */
    private void showFixedPriceLayout() {
        invoiceCodeDivider.setVisibility(View.GONE);
        invoiceNumberDivider.setVisibility(View.GONE);

        invoiceCodeLayout.setVisibility(View.GONE);
        invoiceNumberLayout.setVisibility(View.GONE);

        countLayout.setVisibility(View.VISIBLE);
        countDivider.setVisibility(View.VISIBLE);

        sumLayout.setVisibility(View.VISIBLE);
        makeDateLayout.setVisibility(View.VISIBLE);

        sumDivider.setVisibility(View.VISIBLE);
        makeDateDivider.setVisibility(View.VISIBLE);
        sumLabel.setText(R.string.eip_ticket_price);
        sumEdit.setHint(R.string.eip_ticket_price_hint);
        trainNumberLayout.setVisibility(View.GONE);
        trainDepartureLayout.setVisibility(View.GONE);
        trainDestinationLayout.setVisibility(View.GONE);
        passengerNameLayout.setVisibility(View.GONE);
        trainNumberDivider.setVisibility(View.GONE);
        trainDepartureDivider.setVisibility(View.GONE);
        trainDestinationDivider.setVisibility(View.GONE);
        passengerNameDivider.setVisibility(View.GONE);
    }

    /**
     * The model goes in as the "model" extra and is read back with getSerializableExtra; itemModel
     * must be non-null because its Picture is read here.
     */
    public static void start(Context context, InvoiceItemModel itemModel) {
        Intent intent = new Intent(context, EditInvoiceActivity.class);
        intent.putExtra("model", itemModel);
        intent.putExtra("filepath", itemModel.Picture);
        context.startActivity(intent);
    }

    /**
     * Copies the model into the form. The disable flags are applied before the invoice number is
     * filled, because that step reads isEnabled. The category-based layout call comes last, so it
     * decides the final row visibility.
     */
    private void fillInvoiceData() {
        if (invoiceItem != null) {
            if (!TextUtils.isEmpty(invoiceItem.getAmount())) {
                sumEdit.setText(invoiceItem.getAmount());
                sumEdit.setSelection(invoiceItem.getAmount().length());
                // A zero amount is shown as an empty field so the hint appears; for example "0.00"
                // is set, then cleared to null, while "0.01" stays.
                if (invoiceItem.getAmount().equals("0") || invoiceItem.getAmount().equals("0.") ||
                        invoiceItem.getAmount().equals("0.0") || invoiceItem.getAmount().equals("0.00")) {
                    sumEdit.setText(null);
                }
            }

            // Server-side lock flags; each one disables the edit view and its row so it can no
            // longer be typed into or tapped.
            if (invoiceItem.getDisableEditAmount()) {
                sumDivider.setEnabled(false);
                sumEdit.setEnabled(false);
            }
            if (invoiceItem.getDisableEditInvoiceCode()) {
                invoiceCodeEdit.setEnabled(false);
                invoiceCodeLayout.setEnabled(false);
                invoiceCodeDivider.setEnabled(false);
            }
            if (invoiceItem.getDisableEditInvoiceNumber()) {
                invoiceNumberEdit.setEnabled(false);
                invoiceNumberLayout.setEnabled(false);
                invoiceNumberDivider.setEnabled(false);
            }
            if (invoiceItem.getDisableEditInvoiceDate()) {
                makeDateView.setEnabled(false);
                makeDateDivider.setEnabled(false);
                makeDateLayout.setEnabled(false);
                makeDateSelectButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(invoiceItem.getInvoiceCode())) {
                invoiceCodeEdit.setText(invoiceItem.getInvoiceCode());
            }
            if (!TextUtils.isEmpty(invoiceItem.getInvoiceNumber())) {
                // setFilters replaces the view's whole filter array, so a locked field can display
                // the full stored number; this must run before setText for the new filter to apply
                // to that text.
                if (!invoiceNumberEdit.isEnabled()) {
                    invoiceNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9999)});// 限制长度为9999个字符
                }
                invoiceNumberEdit.setText(invoiceItem.getInvoiceNumber());
            }

            if (!TextUtils.isEmpty(invoiceItem.getInvoiceDate())) {
                makeDateView.setText(invoiceItem.getInvoiceDate());
            }

            if (!TextUtils.isEmpty(invoiceItem.getInvoicePurpose())) {
                remarksEdit.setText(invoiceItem.getInvoicePurpose());
            }

            // With no charge type the row shows the choose prompt in gray; with a type but an
            // empty name the row keeps its layout text.
            if (TextUtils.isEmpty(invoiceItem.PersonChargeType)) {
                typeNameText.setText(R.string.eip_choose_invoice_type);
                typeNameText.setTextColor(ResourceUtils.getColor(R.color.eip_item_gray_pressed));
            } else {
                if (!TextUtils.isEmpty(invoiceItem.getPersonChargeTypeName())) {
                    typeNameText.setText(invoiceItem.getPersonChargeTypeName());
                    typeNameText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
                }
            }

            countEdit.setText(invoiceItem.InvoiceCount);

            // Property 2 checks the family radio and every other value checks the unit radio;
            // submitInvoice maps back as unit to 1, else 2, so a stored 0 is saved as 1.
            switch (invoiceItem.getInvoiceProperty()) {
                case 0:
                case 1: {
                    unitRadio.setChecked(true);
                    break;
                }
                case 2: {
                    familyRadio.setChecked(true);
                    break;
                }
                default: {
                    unitRadio.setChecked(true);
                    break;
                }
            }


            // Only the image view is used here, whatever the file type; the PDF view stays hidden.
            picView.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);

            ImageLoader.load(picView, filePath);

            trainNumberEdit.setText(invoiceItem.getTrainNumber());
            trainDepartureEdit.setText(invoiceItem.getTrainDeparture());
            trainDestinationEdit.setText(invoiceItem.getTrainDestination());
            passengerNameEdit.setText(invoiceItem.getTrainUserName());

            // Paper invoices pick a layout by category code, and any other code gets the standard
            // rows plus the lock rules; non-paper invoices hide all field rows.
            if (invoiceItem.isPaperInvoice()) {
                if ("900".equals(invoiceItem.getInvoiceCategoryCode())) {
                    showFixedPriceLayout();
                } else if ("901".equals(invoiceItem.getInvoiceCategoryCode())) {
                    showTicketPriceLayout();
                } else {
                    applyEditRestrictions();
                }
            } else {
                hideAllFields();
            }
        }
    }

    /**
     * Both the type row and the select button open the same selector, and both the date text and
     * its row show the picker anchored to makeDateView. Each EditText gets a single focus
     * listener, since setting another would replace it.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTypeSelector(v);
            }
        });

        typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTypeSelector(v);
            }
        });

        makeDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerView.show(v);
            }
        });

        makeDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerView.show(makeDateView);
            }
        });

        initPicker();

        clearZeroOnFocus(sumEdit);

        selectAllOnFocus(countEdit);
        selectAllOnFocus(invoiceCodeEdit);
        selectAllOnFocus(invoiceNumberEdit);
        selectAllOnFocus(trainNumberEdit);
        selectAllOnFocus(trainDepartureEdit);
        selectAllOnFocus(trainDestinationEdit);
        selectAllOnFocus(passengerNameEdit);
        selectAllOnFocus(remarksEdit);
    }

    /**
     * Paper invoices and models with InvoiceSource -1 must have a non-zero amount: "", "0", "0.",
     * "0.0" and "0.00" show a tip and stop, while "0.01" goes on. Every other model is submitted
     * without this check.
     */
    private void validateAndSubmit(View view) {
        String remarks = remarksEdit.getText().toString().trim();
        String sum = sumEdit.getText().toString().trim();
        String invoiceCode = invoiceCodeEdit.getText().toString().trim();
        String invoiceNumber = invoiceNumberEdit.getText().toString().trim();
        String makeDate = makeDateView.getText().toString().trim();

        if (invoiceItem.isPaperInvoice() || invoiceItem.InvoiceSource == -1) {
            if (TextUtils.isEmpty(sum) || sum.equals("0") || sum.equals("0.") ||
                    sum.equals("0.0") || sum.equals("0.00")) {
                toastHelper.showRes(R.string.eip_sum_not_null_tips);
                return;
            }

            submitInvoice(sum, remarks, invoiceCode, invoiceNumber, makeDate);
        } else {
            submitInvoice(sum, remarks, invoiceCode, invoiceNumber, makeDate);
        }
    }

    private void openTypeSelector(View view) {
        // The current charge type is passed in so the selector opens on the present choice. The
        // selection callback keeps the parent id and charge type in sync with the chosen item.
        InvoiceTypeSelector.showPersonChargeTypePickerForItem(personChargeType, invoiceItem.PersonChargeTypeName,
                view.getContext(), invoiceItem,
                new InvoiceListener() {
                    @Override
                    public void onItemsLoaded(List<InvoiceItemModel> invoices) {

                    }

                    @Override
                    public void onItemChecked(InvoiceItemModel item, boolean isEnabled) {
                        // The whole model is swapped for the selector's item, so later edits are
                        // written onto that object; originalInvoiceDate is not refreshed here.
                        invoiceItem = item;
                        invoiceTypeParentId = invoiceItem.InvoiceTypeParentId;
                        personChargeType = invoiceItem.PersonChargeType;
                        typeNameText.setText(item.getPersonChargeTypeName());
                        typeNameText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
                    }

                    @Override
                    public void onItemCount(String typeName, int invoiceType) {

                    }
                });
    }

    /**
     * On gaining focus, puts the caret after the last character; empty text is left alone, and
     * losing focus does nothing.
     */
    private void selectAllOnFocus(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String text = editText.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        editText.setSelection(text.length());
                    }
                }
            }
        });
    }

    /**
     * Shows the standard rows and the count divider, hides the train rows, then disables the
     * amount, code, number and date inputs and hides the date button according to the validation
     * state and the paper flag.
     */
    private void applyEditRestrictions() {
        sumLayout.setVisibility(View.VISIBLE);
        invoiceCodeLayout.setVisibility(View.VISIBLE);
        invoiceNumberLayout.setVisibility(View.VISIBLE);
        makeDateLayout.setVisibility(View.VISIBLE);
        sumDivider.setVisibility(View.VISIBLE);
        invoiceCodeDivider.setVisibility(View.VISIBLE);
        invoiceNumberDivider.setVisibility(View.VISIBLE);
        makeDateDivider.setVisibility(View.VISIBLE);
        countDivider.setVisibility(View.VISIBLE);
        trainNumberLayout.setVisibility(View.GONE);
        trainDepartureLayout.setVisibility(View.GONE);
        trainDestinationLayout.setVisibility(View.GONE);
        passengerNameLayout.setVisibility(View.GONE);
        trainNumberDivider.setVisibility(View.GONE);
        trainDepartureDivider.setVisibility(View.GONE);
        trainDestinationDivider.setVisibility(View.GONE);
        passengerNameDivider.setVisibility(View.GONE);

        // validation states 1, 8 and 4 lock the fields; otherwise only electronic invoices are locked
        if (invoiceItem.getInvoiceValidate() != 1 && invoiceItem.getInvoiceValidate() != 8
                && invoiceItem.getInvoiceValidate() != 4) {
            if (!invoiceItem.isPaperInvoice()) {
                sumDivider.setEnabled(false);
                sumEdit.setEnabled(false);
                invoiceCodeEdit.setEnabled(false);
                invoiceCodeLayout.setEnabled(false);
                invoiceCodeDivider.setEnabled(false);
                invoiceNumberEdit.setEnabled(false);
                invoiceNumberLayout.setEnabled(false);
                invoiceNumberDivider.setEnabled(false);
                makeDateView.setEnabled(false);
                makeDateDivider.setEnabled(false);
                makeDateLayout.setEnabled(false);
                makeDateSelectButton.setVisibility(View.GONE);
            }
        } else {
            sumDivider.setEnabled(false);
            sumEdit.setEnabled(false);
            invoiceCodeEdit.setEnabled(false);
            invoiceCodeLayout.setEnabled(false);
            invoiceCodeDivider.setEnabled(false);
            invoiceNumberEdit.setEnabled(false);
            invoiceNumberLayout.setEnabled(false);
            invoiceNumberDivider.setEnabled(false);
            makeDateView.setEnabled(false);
            makeDateDivider.setEnabled(false);
            makeDateLayout.setEnabled(false);
            makeDateSelectButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fields are written onto invoiceItem before the date check, so a rejected save still leaves
     * the model changed. The request is only sent once a date is present.
     */
    private void submitInvoice(String sum, String remarks, String invoiceCode,
                               String invoiceNumber, String makeDate) {
        // An empty amount keeps the model's previous amount rather than clearing it.
        if (!TextUtils.isEmpty(sum)) {
            invoiceItem.setAmount(sum);
        }

        invoiceItem.setInvoicePurpose(remarks);
        invoiceItem.setInvoiceCode(invoiceCode);
        invoiceItem.setInvoiceNumber(invoiceNumber);
        invoiceItem.setTrainUserName(passengerNameEdit.getText().toString());
        invoiceItem.setTrainNumber(trainNumberEdit.getText().toString());
        invoiceItem.setTrainDeparture(trainDepartureEdit.getText().toString());
        invoiceItem.setTrainDestination(trainDestinationEdit.getText().toString());

        // Date text is taken only when it starts with "2"; any other text leaves the model's
        // stored date unchanged.
        if (!TextUtils.isEmpty(makeDate) && makeDate.startsWith("2")) {
            invoiceItem.setInvoiceDate(makeDate);
        }

        // The check reads the model, so an earlier stored date lets the save proceed even when the
        // date text was not accepted above.
        if (TextUtils.isEmpty(invoiceItem.getInvoiceDate())) {
            toastHelper.show("请填写开票日期");
            return;
        }

        // Empty or non-numeric text fails to parse and leaves count at 0, which then resets the
        // field to "1"; "3" parses to 3 and is kept.
        int count = 0;
        try {
            count = Integer.valueOf(countEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (count == 0) {
            countEdit.setText("1");
            countEdit.setSelection(1);
        }

        // Reads the field after the possible reset, so the model gets "1" rather than the invalid
        // text.
        invoiceItem.InvoiceCount = countEdit.getText().toString();

        if (unitRadio.isChecked()) {
            invoiceItem.setInvoiceProperty(1);
        } else {
            invoiceItem.setInvoiceProperty(2);
        }

        // The update call is switched onto the app's schedulers, and its observer is registered
        // through addDisposable.
        addDisposable((ApiObserver) InvoiceApi2.getInstance().updateInvoice(invoiceItem)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<UpdateInvoiceResponse>(this) {
                    @Override
                    public void onSuccess(UpdateInvoiceResponse result) {
                        toastHelper.showRes(R.string.eip_success);
                        // With no Data in the response only the success toast appears and the
                        // screen stays open.
                        if (result != null && result.Data != null) {
                            // Source -1 models post an empty Token bundle instead of the model;
                            // others adopt the server's model, move its returned date into
                            // ChangeDate, restore the opening date and post that model.
                            if (invoiceItem.InvoiceSource == -1) {
                                BundleKeys<Token> bundle = new BundleKeys<>();
                                bundle.value = new Token();
                                EventBus.getDefault().post(bundle);
                            } else {
                                invoiceItem = result.Data;
                                invoiceItem.ChangeDate = invoiceItem.getInvoiceDate();
                                invoiceItem.setInvoiceDate(originalInvoiceDate);
                                EventBus.getDefault().post(invoiceItem);
                            }

                            // Caches the server's Data object, not the locally edited model, as a
                            // one-item list under the "temp" key.
                            if (saveToTempCache) {
                                List<InvoiceItemModel> list = new ArrayList<>();
                                list.add(result.Data);
                                UserSession.getInstance().putInvoiceItems("temp", list);
                            }

                            finish();
                        }
                    }
                }));
    }

    /**
     * On focus, "0", "0.0" or "0.00" is cleared with the caret at 0, and other text gets the caret
     * at its end; for example "12.5" puts the caret at 4. "0." is not cleared here.
     */
    private void clearZeroOnFocus(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String text = editText.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        if ("0".equals(text) || "0.0".equals(text) || "0.00".equals(text)) {
                            editText.setText("");
                            editText.setSelection(0);
                        } else {
                            editText.setSelection(text.length());
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the extras before any view work, because bindViews and fillInvoiceData both read
     * invoiceItem and filePath.
     */
    @Override
    public void initData() {
        invoiceItem = (InvoiceItemModel) getIntent().getSerializableExtra("model");
        if (invoiceItem != null) {
            invoiceTypeParentId = invoiceItem.InvoiceTypeParentId;
            personChargeType = invoiceItem.PersonChargeType;
            originalInvoiceDate = invoiceItem.getInvoiceDate();
        }

        filePath = getIntent().getStringExtra("filepath");
        // Defaults to true when the extra is absent.
        saveToTempCache = getIntent().getBooleanExtra("IsEntoDetail", true);

        // Views must exist before listeners attach, and the picker and listeners must exist before
        // the form is filled.
        bindViews();
        bindClickListeners();
        fillInvoiceData();

        // The top-bar button replaces the btn_save reference found in bindViews, and it is the one
        // wired to validateAndSubmit.
        saveButton = topBar.addRightTextButton("保存", QMUIViewHelper.generateViewId());
        saveButton.setOnClickListener(this::validateAndSubmit);
    }

    /**
     * Looks up every view and applies input setup: the amount and count fields get their
     * InputUtils configuration straight after lookup. It reads invoiceItem, so initData must have
     * loaded the model first.
     */
    public void bindViews() {
        backButton = findViewById(R.id.btn_back);
        typeNameText = findViewById(R.id.tv_type_name);
        remarksEdit = findViewById(R.id.ed_remarks);
        sumEdit = findViewById(R.id.ed_sum);
        InputUtils.setupAmountInput(sumEdit);
        sumLabel = findViewById(R.id.tv_sum);
        makeDateLabel = findViewById(R.id.tv_make_date);
        trainNumberEdit = findViewById(R.id.ed_train_number);
        trainDepartureEdit = findViewById(R.id.ed_train_departure);
        trainDestinationEdit = findViewById(R.id.ed_train_destination);
        passengerNameEdit = findViewById(R.id.ed_passenger_name);
        saveButton = findViewById(R.id.btn_save);
        picView = findViewById(R.id.iv_pic);
        pdfView = findViewById(R.id.iv_pdf_view);
        selectButton = findViewById(R.id.btn_select);
        typeButton = findViewById(R.id.btn_type);
        countLayout = findViewById(R.id.rl_count);
        countDivider = findViewById(R.id.v_count);

        // Non-paper invoices with a category hide the count row; the count divider stays as it is.
        if (!TextUtils.isEmpty(invoiceItem.getInvoiceCategory()) && invoiceItem.isPaperInvoice() == false) {
            countLayout.setVisibility(View.GONE);
        }

        unitRadio = findViewById(R.id.rbUnit);
        familyRadio = findViewById(R.id.rbFamily);
        sumLayout = findViewById(R.id.rl_sum);
        invoiceCodeLayout = findViewById(R.id.rl_invoice_code);
        invoiceNumberLayout = findViewById(R.id.rl_invoice_number);
        makeDateLayout = findViewById(R.id.rl_make_date);
        trainNumberLayout = findViewById(R.id.rl_train_number);
        trainDepartureLayout = findViewById(R.id.rl_train_departure);
        trainDestinationLayout = findViewById(R.id.rl_train_destination);
        passengerNameLayout = findViewById(R.id.rl_passenger_name);
        makeDateSelectButton = findViewById(R.id.btn_make_date_select);

        sumDivider = findViewById(R.id.v_sum);
        invoiceCodeDivider = findViewById(R.id.v_invoice_code);
        invoiceNumberDivider = findViewById(R.id.v_invoice_number);
        makeDateDivider = findViewById(R.id.v_make_date);
        trainNumberDivider = findViewById(R.id.v_train_number);
        trainDepartureDivider = findViewById(R.id.v_train_departure);
        trainDestinationDivider = findViewById(R.id.v_train_destination);
        passengerNameDivider = findViewById(R.id.v_passenger_name);

        invoiceCodeEdit = findViewById(R.id.ed_invoice_code);
        invoiceNumberEdit = findViewById(R.id.ed_invoice_number);
        countEdit = findViewById(R.id.ed_count);

        InputUtils.setupCountInput(countEdit);

        makeDateView = findViewById(R.id.btn_make_date);

        // While syncing, the property row and its divider are hidden and unit is unchecked;
        // fillInvoiceData runs afterwards and checks one radio again whenever a model is present.
        if (UserSession.getInstance().isSyncing()) {
            findViewById(R.id.btn_property).setVisibility(View.GONE);
            findViewById(R.id.v_property_divide_line).setVisibility(View.GONE);
            unitRadio.setChecked(false);
        }
    }

    /**
     * Redraws the PDF view when the page changes.
     */
    @Override
    public void onPageSelected(int page) {
        pdfView.invalidate();
    }

    /**
     * Redraws the PDF view when its size changes.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        pdfView.invalidate();
    }

    /**
     * Layout inflated by the DataBindingActivity base class.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_edit;
    }

    /**
     * Draws nothing on the PDF canvas.
     */
    @Override
    public void draw(Canvas canvas, float width, float height, int color) {
    }
}
