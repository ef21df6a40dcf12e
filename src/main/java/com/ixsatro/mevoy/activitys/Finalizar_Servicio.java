/*
 * Screen shown when a service ends, holding a two-page pager: the control card first, then the
 * service rating page. It opens on the rating page. It reads an interrupt flag and a bundle from
 * the launching intent, and the bundle becomes the rating fragment's arguments. When
 * IsEligioSericio is called, the screen returns REQUEST_FINALIZAR to its caller and closes. Back
 * presses are ignored, so that call is the way this screen closes by itself. It runs the same
 * app-version check as the request form on create and on each later resume.
 */
package com.ixsatro.mevoy.activitys;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsatro.mevoy.R;
import com.ixsatro.mevoy.adapters.Adapter_FragmentPager;
import com.ixsatro.mevoy.fragments.Fragment_calificar_servicio;
import com.ixsatro.mevoy.fragments.Fragment_tarjeta_control;
import com.ixsatro.mevoy.interfaces.Estado_Ruta;
import com.ixsatro.mevoy.network.asyntask.Asyntask_UpdateVersion;
import com.ixsatro.mevoy.utils.Constants;
import com.ixsatro.mevoy.utils.DepthPageTransformer;
import com.ixsatro.mevoy.utils.UpdateCheck;

import me.relex.circleindicator.CircleIndicator;

public class Finalizar_Servicio extends AppCompatActivity implements Estado_Ruta {

    @BindView(R.id.indicador)
    CircleIndicator circle_indicator;
    @BindView(R.id.viewpager_data)
    ViewPager viewpager;
    Adapter_FragmentPager adapter_fragmentPager;
    Bundle bundle;
    boolean interrumpir = false;
    boolean is_resume = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        ButterKnife.bind(this);
        is_resume = false;
        // Defaults to false when the extra is absent.
        interrumpir = getIntent().getBooleanExtra(Constants.INTERRUMPIR,false);
        // Null when the launching intent carries no such bundle; it is given as-is to the rating
        // fragment.
        bundle = getIntent().getBundleExtra(Constants.INTERRUMPIR_2);
        ViewPagerData();
        viewpager.setPageTransformer(true,new DepthPageTransformer());
        UpdateVersion();
    }

    public void UpdateVersion () {
        new Asyntask_UpdateVersion(this, new Asyntask_UpdateVersion.UpdateListener() {
            @Override
            public void UpdateAvaleible(String version) {
                try{
                    UpdateCheck.DialogUpdate(Finalizar_Servicio.this, version);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void Error(){
                Log.e("version_error", "error");
            }
        }).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!is_resume){
            is_resume = true;
        }
        else
            UpdateVersion();
    }

    public void ViewPagerData(){

        // Page order follows addFragment order: index 0 is the control card, index 1 the rating
        // page.
        adapter_fragmentPager  = new Adapter_FragmentPager(getSupportFragmentManager());
        Fragment_calificar_servicio fragment_calificar_servicio = new Fragment_calificar_servicio();
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.INTERRUMPIR, interrumpir);
        fragment_calificar_servicio.setArguments(this.bundle);
        adapter_fragmentPager.addFragment(new Fragment_tarjeta_control());
        adapter_fragmentPager.addFragment(fragment_calificar_servicio);
        viewpager.setAdapter(adapter_fragmentPager);
        // The indicator is attached only after the adapter is set, so it can count the two pages.
        circle_indicator.setViewPager(viewpager);
        // A freshly set pager is at index 0, so this smooth-scrolls to index 1, the rating page.
        viewpager.setCurrentItem(viewpager.getCurrentItem()+1,true);
    }
    @Override
    public void IsEligioSericio(Object o,int id) {
        // The result code is set before finish so the calling screen receives
        // REQUEST_FINALIZAR.
        setResult(Constants.REQUEST_FINALIZAR);
        finish();
    }

    @Override
    public void Cancelar() {

    }

    @Override
    public void onBackPressed() {

    }
}
