package com.elvaro.mixplayer14;

public final class R {
    public static final class anim {
        public static final int activity_close_scale=0x7f040000;
        public static final int activity_close_translate=0x7f040001;
        public static final int activity_open_scale=0x7f040002;
        public static final int activity_open_translate=0x7f040003;
        public static final int borderless_button=0x7f040004;
        public static final int pochette_translate=0x7f040005;
        public static final int translate_pochette_new_next=0x7f040006;
        public static final int translate_pochette_new_prev=0x7f040007;
        public static final int translate_pochette_old_next=0x7f040008;
        public static final int translate_pochette_old_prev=0x7f040009;
    }
    public static final class array {
        public static final int listentries=0x7f0a0000;
        public static final int listvalues=0x7f0a0001;
    }
    public static final class attr {
        public static final int behindFadeDegree=0x7f01000a;
        public static final int behindFadeEnabled=0x7f010009;
        public static final int behindOffset=0x7f010003;
        public static final int behindScrollScale=0x7f010005;
        public static final int behindWidth=0x7f010004;
        public static final int border_color=0x7f010011;
        public static final int border_width=0x7f010010;
        public static final int maxValue=0x7f01000e;
        public static final int minValue=0x7f01000d;
        public static final int mode=0x7f010000;
        public static final int selectorDrawable=0x7f01000c;
        public static final int selectorEnabled=0x7f01000b;
        public static final int shadowDrawable=0x7f010007;
        public static final int shadowWidth=0x7f010008;
        public static final int supportsAlpha=0x7f01000f;
        public static final int touchModeAbove=0x7f010006;
        public static final int viewAbove=0x7f010001;
        public static final int viewBehind=0x7f010002;
    }
    public static final class color {
        public static final int blanc=0x7f08000c;
        public static final int blanc_transparent=0x7f08000a;
        public static final int bleu=0x7f08000f;
        public static final int bright_blue=0x7f080054;
        public static final int gray_color=0x7f080057;
        public static final int gris=0x7f08000d;
        public static final int header_bkg=0x7f080001;
        public static final int holo_blue_bright=0x7f080000;
        public static final int ics_blue_bright=0x7f080010;
        public static final int ics_blue_dark=0x7f080011;
        public static final int ics_blue_light=0x7f080012;
        public static final int ics_green_dark=0x7f080013;
        public static final int ics_green_light=0x7f080014;
        public static final int ics_orange_dark=0x7f080015;
        public static final int ics_orange_light=0x7f080016;
        public static final int ics_purple_dark=0x7f080017;
        public static final int ics_purple_light=0x7f080018;
        public static final int ics_red_dark=0x7f080019;
        public static final int ics_red_light=0x7f08001a;
        public static final int ics_swatch_blue01=0x7f08001b;
        public static final int ics_swatch_blue02=0x7f08001c;
        public static final int ics_swatch_blue03=0x7f08001d;
        public static final int ics_swatch_blue04=0x7f08001e;
        public static final int ics_swatch_blue05=0x7f08001f;
        public static final int ics_swatch_blue06=0x7f080020;
        public static final int ics_swatch_blue07=0x7f080021;
        public static final int ics_swatch_blue08=0x7f080022;
        public static final int ics_swatch_blue09=0x7f080023;
        public static final int ics_swatch_blue10=0x7f080024;
        public static final int ics_swatch_blue11=0x7f080025;
        public static final int ics_swatch_blue12=0x7f080026;
        public static final int ics_swatch_blue13=0x7f080027;
        public static final int ics_swatch_blue14=0x7f080028;
        public static final int ics_swatch_green01=0x7f080029;
        public static final int ics_swatch_green02=0x7f08002a;
        public static final int ics_swatch_green03=0x7f08002b;
        public static final int ics_swatch_green04=0x7f08002c;
        public static final int ics_swatch_green05=0x7f08002d;
        public static final int ics_swatch_green06=0x7f08002e;
        public static final int ics_swatch_green07=0x7f08002f;
        public static final int ics_swatch_green08=0x7f080030;
        public static final int ics_swatch_green09=0x7f080031;
        public static final int ics_swatch_green10=0x7f080032;
        public static final int ics_swatch_green11=0x7f080033;
        public static final int ics_swatch_green12=0x7f080034;
        public static final int ics_swatch_green13=0x7f080035;
        public static final int ics_swatch_green14=0x7f080036;
        public static final int ics_swatch_orange01=0x7f080037;
        public static final int ics_swatch_orange02=0x7f080038;
        public static final int ics_swatch_orange03=0x7f080039;
        public static final int ics_swatch_orange04=0x7f08003a;
        public static final int ics_swatch_orange05=0x7f08003b;
        public static final int ics_swatch_orange06=0x7f08003c;
        public static final int ics_swatch_orange07=0x7f08003d;
        public static final int ics_swatch_orange08=0x7f08003e;
        public static final int ics_swatch_orange09=0x7f08003f;
        public static final int ics_swatch_orange10=0x7f080040;
        public static final int ics_swatch_orange11=0x7f080041;
        public static final int ics_swatch_orange12=0x7f080042;
        public static final int ics_swatch_orange13=0x7f080043;
        public static final int ics_swatch_orange14=0x7f080044;
        public static final int ics_swatch_red01=0x7f080045;
        public static final int ics_swatch_red02=0x7f080046;
        public static final int ics_swatch_red03=0x7f080047;
        public static final int ics_swatch_red04=0x7f080048;
        public static final int ics_swatch_red05=0x7f080049;
        public static final int ics_swatch_red06=0x7f08004a;
        public static final int ics_swatch_red07=0x7f08004b;
        public static final int ics_swatch_red08=0x7f08004c;
        public static final int ics_swatch_red09=0x7f08004d;
        public static final int ics_swatch_red10=0x7f08004e;
        public static final int ics_swatch_red11=0x7f08004f;
        public static final int ics_swatch_red12=0x7f080050;
        public static final int ics_swatch_red13=0x7f080051;
        public static final int ics_swatch_red14=0x7f080052;
        public static final int image_edges=0x7f080003;
        public static final int lists_bkg=0x7f080002;
        public static final int noir=0x7f08000b;
        public static final int noir_transparent=0x7f080008;
        public static final int player_background=0x7f08000e;
        public static final int pressed_example=0x7f080053;
        public static final int selection_background_color=0x7f080055;
        public static final int text_main=0x7f080004;
        public static final int text_second=0x7f080005;
        public static final int transparence_player=0x7f080009;
        public static final int transparent=0x7f080006;
        public static final int transparent2=0x7f080007;
        public static final int white_color=0x7f080056;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090008;
        public static final int activity_vertical_margin=0x7f090009;
        /** Color Picker
         */
        public static final int ambilwarna_hsvHeight=0x7f090007;
        public static final int ambilwarna_hsvWidth=0x7f090006;
        public static final int ambilwarna_hueWidth=0x7f09000a;
        public static final int ambilwarna_spacer=0x7f09000b;
        public static final int menu_header_line=0x7f090002;
        public static final int menu_header_padding_top=0x7f090001;
        public static final int menu_icon_side=0x7f090003;
        public static final int menu_item_padding=0x7f090000;
        /** Sliding Menu
         */
        public static final int slidingmenu_offset=0x7f090004;
        public static final int slidingmenu_offset_landscape=0x7f090005;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int aboutico=0x7f020001;
        public static final int album=0x7f020002;
        public static final int albumb=0x7f020003;
        public static final int albumt=0x7f020004;
        /** Color Picker
         */
        public static final int ambilwarna_alphacheckered=0x7f020005;
        public static final int ambilwarna_alphacheckered_tiled=0x7f020006;
        public static final int ambilwarna_arrow_down=0x7f020007;
        public static final int ambilwarna_arrow_right=0x7f020008;
        public static final int ambilwarna_cursor=0x7f020009;
        public static final int ambilwarna_hue=0x7f02000a;
        public static final int ambilwarna_target=0x7f02000b;
        public static final int apparance=0x7f02000c;
        public static final int arrow=0x7f02000d;
        public static final int artist=0x7f02000e;
        public static final int artistb=0x7f02000f;
        public static final int artistt=0x7f020010;
        public static final int backgroundplayliste=0x7f020011;
        public static final int bakground_selector=0x7f020012;
        public static final int bakground_selector_butt_playlist=0x7f020013;
        public static final int bakgroundtranspa=0x7f020014;
        public static final int bg=0x7f020015;
        public static final int bg_bleu=0x7f020016;
        public static final int bg_fan=0x7f020017;
        public static final int bg_player_header_deez=0x7f020018;
        public static final int big_arrow=0x7f020019;
        public static final int blackimage=0x7f02001a;
        /** Bouton sans cadre
         */
        public static final int borderless_button=0x7f02001b;
        public static final int btn_play=0x7f02001c;
        public static final int btn_playlist=0x7f02001d;
        public static final int btn_repeat=0x7f02001e;
        public static final int btn_repeat_1_focused=0x7f02001f;
        public static final int btn_repeat_focused=0x7f020020;
        public static final int btn_shuffle=0x7f020021;
        public static final int btn_shuffle_focused=0x7f020022;
        public static final int casque=0x7f020023;
        public static final int connexion_deezer=0x7f020024;
        public static final int custom_progress_background=0x7f020025;
        public static final int custom_progress_dialog_animation=0x7f020026;
        public static final int default_user_cover=0x7f020027;
        public static final int defaultshadow=0x7f020028;
        public static final int defaultshadowright=0x7f020029;
        public static final int donnee=0x7f02002a;
        public static final int flow1=0x7f02002b;
        public static final int flow2=0x7f02002c;
        public static final int flow3=0x7f02002d;
        public static final int fondanim=0x7f02002e;
        public static final int gradient_bg=0x7f02002f;
        public static final int gradient_bg_hover=0x7f020030;
        public static final int ic_action_create=0x7f020031;
        public static final int ic_action_create_light=0x7f020032;
        public static final int ic_action_direction=0x7f020033;
        public static final int ic_action_help=0x7f020034;
        public static final int ic_action_location_found=0x7f020035;
        public static final int ic_action_place=0x7f020036;
        public static final int ic_action_refresh=0x7f020037;
        public static final int ic_action_search=0x7f020038;
        public static final int ic_connexion_deezer=0x7f020039;
        public static final int ic_content_import_export=0x7f02003a;
        public static final int ic_launcher=0x7f02003b;
        public static final int ic_media_file=0x7f02003c;
        public static final int ic_media_playback_pause=0x7f02003d;
        public static final int ic_media_playback_start=0x7f02003e;
        public static final int ic_media_playback_stop=0x7f02003f;
        public static final int ic_media_seek_backward=0x7f020040;
        public static final int ic_media_seek_forward=0x7f020041;
        public static final int ic_media_skip_backward=0x7f020042;
        public static final int ic_media_skip_backward_old=0x7f020043;
        public static final int ic_media_skip_forward=0x7f020044;
        public static final int ic_navigation_next_item=0x7f020045;
        public static final int ic_page_flip_param=0x7f020046;
        public static final int ic_spinner=0x7f020047;
        public static final int ic_stat_icone_notif=0x7f020048;
        public static final int ic_tracktblanc=0x7f020049;
        public static final int icon=0x7f02004a;
        public static final int icon_ml_playlist=0x7f02004b;
        public static final int image_bg=0x7f02004c;
        public static final int img_btn_next=0x7f02004d;
        public static final int img_btn_pause=0x7f02004e;
        public static final int img_btn_pause2=0x7f02004f;
        public static final int img_btn_pause4=0x7f020050;
        public static final int img_btn_pausef=0x7f020051;
        public static final int img_btn_play=0x7f020052;
        public static final int img_btn_play4=0x7f020053;
        public static final int img_btn_playlist=0x7f020054;
        public static final int img_btn_playlist_pressed=0x7f020055;
        public static final int img_btn_previous=0x7f020056;
        public static final int img_btn_repeat=0x7f020057;
        public static final int img_btn_repeat_pressed=0x7f020058;
        public static final int img_btn_repeat_pressed2=0x7f020059;
        public static final int img_btn_shuffle=0x7f02005a;
        public static final int img_btn_shuffle_pressed=0x7f02005b;
        public static final int img_seekbar_bg=0x7f02005c;
        public static final int img_seekbar_progress_blue=0x7f02005d;
        public static final int interneparam=0x7f02005e;
        public static final int list_divider=0x7f02005f;
        public static final int list_focused_example=0x7f020060;
        public static final int list_selector=0x7f020061;
        public static final int list_selector_deez_prem=0x7f020062;
        public static final int list_selector_fan=0x7f020063;
        public static final int lockb=0x7f020064;
        public static final int logo=0x7f020065;
        public static final int me=0x7f020066;
        public static final int menu_dropdown_panel_example=0x7f020067;
        public static final int navigation_up=0x7f020068;
        public static final int navigation_up_light=0x7f020069;
        public static final int no_image=0x7f02006a;
        public static final int no_image2=0x7f02006b;
        public static final int no_image_big=0x7f02006c;
        public static final int no_image_big2=0x7f02006d;
        public static final int no_image_cd=0x7f02006e;
        public static final int no_image_cd2=0x7f02006f;
        public static final int no_image_cd3=0x7f020070;
        public static final int no_image_cd4=0x7f020071;
        public static final int no_image_cd5=0x7f020072;
        public static final int no_image_cd6=0x7f020073;
        public static final int no_image_cd7=0x7f020074;
        public static final int noter=0x7f020075;
        public static final int notification_icon_pause=0x7f020076;
        public static final int notification_icon_play=0x7f020077;
        public static final int optiont=0x7f020078;
        public static final int personneb=0x7f020079;
        public static final int personnet=0x7f02007a;
        public static final int phone_icone=0x7f02007b;
        public static final int play=0x7f02007c;
        public static final int playlist_encours=0x7f02007d;
        public static final int playlistb=0x7f02007e;
        public static final int playlistt=0x7f02007f;
        public static final int playstore=0x7f020080;
        public static final int pressed_background_example=0x7f020081;
        public static final int prgress2=0x7f020082;
        public static final int rihanna=0x7f020083;
        public static final int searchb=0x7f020084;
        public static final int searcht=0x7f020085;
        public static final int seek_handler=0x7f020086;
        public static final int seek_handler3=0x7f020087;
        public static final int seek_thumb=0x7f020088;
        public static final int seekbar=0x7f020089;
        public static final int seekbar_progress=0x7f02008a;
        public static final int seekbar_progress_bg=0x7f02008b;
        public static final int selectable_background_example=0x7f02008c;
        public static final int share=0x7f02008d;
        public static final int show_playlist=0x7f02008e;
        public static final int simply_dezzer=0x7f02008f;
        public static final int spinner=0x7f020090;
        public static final int synchro=0x7f020091;
        public static final int track=0x7f020092;
        public static final int track2=0x7f020093;
        public static final int track_info_bg=0x7f020094;
        public static final int trackt=0x7f020095;
        public static final int version=0x7f020096;
        public static final int whiteimage=0x7f020097;
        public static final int widget_demo=0x7f020098;
        public static final int widget_demo_backless=0x7f020099;
        public static final int widget_demo_backless_lock=0x7f02009a;
        public static final int widget_demo_carre=0x7f02009b;
        public static final int widget_demo_carre_lock=0x7f02009c;
        public static final int widget_demo_trans=0x7f02009d;
    }
    public static final class id {
        public static final int Album=0x7f0700b5;
        public static final int AlbumV=0x7f0700b6;
        public static final int Annuler=0x7f07006d;
        public static final int Artist=0x7f070068;
        public static final int ArtistPl=0x7f0700a8;
        public static final int ArtistV=0x7f070069;
        public static final int Compteur=0x7f070099;
        public static final int Genre=0x7f07006c;
        public static final int GenreV=0x7f0700b7;
        public static final int Info=0x7f070065;
        public static final int MENU=0x7f070096;
        public static final int MENULISTE=0x7f07001d;
        public static final int MiniArtist=0x7f07002c;
        public static final int MiniImage=0x7f070029;
        public static final int Minititre=0x7f07002b;
        public static final int OK=0x7f070039;
        public static final int Origine=0x7f07002d;
        public static final int Path=0x7f070070;
        public static final int Picture=0x7f070064;
        public static final int PlayAll=0x7f07005e;
        public static final int PlayListe=0x7f070098;
        public static final int PlayListeL=0x7f070097;
        public static final int Pochette=0x7f07001f;
        public static final int Recherche=0x7f070020;
        public static final int Rechercher=0x7f070084;
        public static final int Sauvegarder=0x7f07006b;
        public static final int SongDetail=0x7f07009b;
        public static final int Stockage=0x7f0700a9;
        public static final int Syncho=0x7f07005b;
        public static final int Titre=0x7f070066;
        public static final int TitreV=0x7f070067;
        public static final int ambilwarna_alphaCheckered=0x7f070011;
        public static final int ambilwarna_alphaCursor=0x7f070014;
        public static final int ambilwarna_cursor=0x7f070013;
        public static final int ambilwarna_dialogView=0x7f07000d;
        public static final int ambilwarna_newColor=0x7f070018;
        public static final int ambilwarna_oldColor=0x7f070017;
        public static final int ambilwarna_overlay=0x7f070012;
        public static final int ambilwarna_pref_widget_box=0x7f070019;
        public static final int ambilwarna_state=0x7f070016;
        public static final int ambilwarna_target=0x7f070015;
        public static final int ambilwarna_viewContainer=0x7f07000e;
        public static final int ambilwarna_viewHue=0x7f070010;
        public static final int ambilwarna_viewSatBri=0x7f07000f;
        public static final int animation=0x7f0700b9;
        public static final int artist=0x7f07007e;
        public static final int btnCancel=0x7f070047;
        public static final int btnConfirm=0x7f070046;
        public static final int btnCreateFolder=0x7f07004c;
        public static final int btnMiniOpt=0x7f07002e;
        public static final int btnNavUp=0x7f070049;
        public static final int btnNext=0x7f0700a1;
        public static final int btnPlay=0x7f070024;
        public static final int btnPlay2=0x7f070035;
        public static final int btnPrevious=0x7f0700a0;
        public static final int btnRepeat=0x7f07009f;
        public static final int btnShuffle=0x7f0700a2;
        public static final int button1=0x7f070090;
        public static final int button2=0x7f070091;
        public static final int button3=0x7f070092;
        public static final int button4=0x7f070093;
        public static final int buttonLoadPicture=0x7f070079;
        public static final int buttons=0x7f070075;
        public static final int buttonss=0x7f070094;
        public static final int cancel=0x7f070038;
        public static final int conteneur=0x7f070030;
        public static final int conteneur2=0x7f070077;
        public static final int conteneur_liste=0x7f07001a;
        public static final int current_value=0x7f07003b;
        public static final int data=0x7f07009d;
        public static final int defpochette=0x7f07007a;
        public static final int description=0x7f070083;
        public static final int directoryInfo=0x7f070048;
        public static final int directoryList=0x7f07004e;
        public static final int divider=0x7f07004d;
        public static final int duration=0x7f07007f;
        public static final int editText1=0x7f07006f;
        public static final int empty=0x7f070025;
        public static final int empty2=0x7f070034;
        public static final int encours=0x7f07005d;
        public static final int etat=0x7f07003f;
        public static final int fan_scroll=0x7f070050;
        public static final int favoris=0x7f070087;
        public static final int footer=0x7f070045;
        public static final int fullscreen=0x7f070003;
        public static final int grid_image=0x7f070061;
        public static final int grid_relativ=0x7f070060;
        public static final int grid_view=0x7f07005c;
        public static final int head=0x7f0700ac;
        public static final int header=0x7f0700ab;
        public static final int headerView=0x7f070063;
        public static final int ibSearch=0x7f070073;
        public static final int ibSearchh=0x7f07006a;
        public static final int iconeZone=0x7f070053;
        public static final int iconeZone2=0x7f070057;
        public static final int imageView1=0x7f070081;
        public static final int imgIcon=0x7f07007b;
        public static final int imgView=0x7f070078;
        public static final int info_text=0x7f070005;
        public static final int insert=0x7f0700c0;
        public static final int item1=0x7f070059;
        public static final int left=0x7f070000;
        public static final int legal_text=0x7f070007;
        public static final int linean=0x7f0700bd;
        public static final int linearLayout1=0x7f0700b4;
        public static final int lisenses_text=0x7f070006;
        public static final int list=0x7f07000a;
        public static final int listArtist=0x7f07002f;
        public static final int listView=0x7f070033;
        public static final int list_image=0x7f070032;
        public static final int listimage2=0x7f070082;
        public static final int lvListe=0x7f070054;
        public static final int lvListe2=0x7f070058;
        public static final int lvResults=0x7f070074;
        public static final int main=0x7f07004f;
        public static final int margin=0x7f070002;
        public static final int max_value=0x7f07003e;
        public static final int min_value=0x7f07003d;
        public static final int miniplayer=0x7f070022;
        public static final int miniplayertitre1=0x7f070023;
        public static final int miniplayertitre2=0x7f070027;
        public static final int moins1=0x7f070042;
        public static final int moins5=0x7f070041;
        public static final int msg=0x7f070037;
        public static final int myFilter=0x7f07001c;
        public static final int mygallery=0x7f070095;
        public static final int new_folder_item=0x7f0700bf;
        public static final int newplst=0x7f07008a;
        public static final int next=0x7f07000c;
        public static final int notif=0x7f07008b;
        public static final int nowplaying=0x7f0700a7;
        public static final int ok=0x7f070008;
        public static final int option=0x7f070085;
        public static final int options=0x7f07005f;
        public static final int optionsList=0x7f070062;
        public static final int playerView=0x7f07007d;
        public static final int player_footer_bg=0x7f07009e;
        public static final int player_header_bg=0x7f070031;
        public static final int player_header_bg1=0x7f070051;
        public static final int player_header_bg2=0x7f070055;
        public static final int player_header_bg_deez=0x7f07001b;
        public static final int player_header_bg_grid=0x7f07005a;
        public static final int plus1=0x7f070044;
        public static final int plus5=0x7f070043;
        public static final int prev=0x7f07000b;
        public static final int progressBar1=0x7f070021;
        public static final int quitter=0x7f070089;
        public static final int readAll=0x7f07003a;
        public static final int relativeLayout1=0x7f070071;
        public static final int right=0x7f070001;
        public static final int rlTutorialInfo=0x7f0700ad;
        public static final int seek_bar=0x7f07003c;
        public static final int selected_view=0x7f070004;
        public static final int share=0x7f0700aa;
        public static final int slidingmenulayout=0x7f0700b0;
        public static final int slidingmenumain=0x7f0700af;
        public static final int slidingmenurowicon=0x7f0700b1;
        public static final int slidingmenurowtitle=0x7f0700b2;
        public static final int songAdd=0x7f0700b3;
        public static final int songCurrentDurationLabel=0x7f0700a4;
        public static final int songImage=0x7f07009c;
        public static final int songIndex=0x7f070080;
        public static final int songProgressBar=0x7f0700a5;
        public static final int songTitle=0x7f07001e;
        public static final int songTotalDurationLabel=0x7f0700a6;
        public static final int songinfos=0x7f07002a;
        public static final int sousmenu=0x7f070086;
        public static final int stats=0x7f070088;
        public static final int t_text_view=0x7f0700b8;
        public static final int textView1=0x7f07008d;
        public static final int textView2=0x7f07008e;
        public static final int textView3=0x7f07008f;
        public static final int textviews=0x7f07008c;
        public static final int thumbnail=0x7f070028;
        public static final int time=0x7f070040;
        public static final int timerDisplay=0x7f0700a3;
        public static final int title=0x7f070009;
        public static final int title2=0x7f0700bb;
        public static final int titre=0x7f070036;
        public static final int trait=0x7f070026;
        public static final int trait0=0x7f07009a;
        public static final int trait1=0x7f070076;
        public static final int trait2=0x7f07006e;
        public static final int tvSeach=0x7f070072;
        public static final int tvTitle=0x7f0700ae;
        public static final int txtTitle=0x7f07007c;
        public static final int txtvSelectedFolder=0x7f07004b;
        public static final int txtvSelectedFolderLabel=0x7f07004a;
        public static final int vide=0x7f0700be;
        public static final int widget_button=0x7f0700bc;
        public static final int widget_image=0x7f0700ba;
        public static final int zone1=0x7f070052;
        public static final int zone2=0x7f070056;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int activity_main2=0x7f030001;
        public static final int ambilwarna_dialog=0x7f030002;
        public static final int ambilwarna_pref_widget=0x7f030003;
        public static final int artist_deezer=0x7f030004;
        public static final int bg_mini_player_footer=0x7f030005;
        public static final int bg_player_footer=0x7f030006;
        public static final int bg_player_header=0x7f030007;
        public static final int bg_player_header_deez=0x7f030008;
        public static final int bg_player_header_fan=0x7f030009;
        public static final int deezer_show_tracks=0x7f03000a;
        public static final int dialog_delete=0x7f03000b;
        public static final int dialog_flow=0x7f03000c;
        public static final int dialog_slider=0x7f03000d;
        public static final int dialog_time_piker=0x7f03000e;
        public static final int directory_chooser=0x7f03000f;
        public static final int directory_chooser_activity=0x7f030010;
        public static final int fan=0x7f030011;
        public static final int grid_item=0x7f030012;
        public static final int grid_layout=0x7f030013;
        public static final int grid_layout_deezer=0x7f030014;
        public static final int grid_row=0x7f030015;
        public static final int grid_row_deezer=0x7f030016;
        public static final int header_list=0x7f030017;
        public static final int int_lyrics_internet=0x7f030018;
        public static final int int_pochette=0x7f030019;
        public static final int int_pochette_local=0x7f03001a;
        public static final int list=0x7f03001b;
        public static final int list_item_title_navigation=0x7f03001c;
        public static final int list_player=0x7f03001d;
        public static final int list_row=0x7f03001e;
        public static final int list_row_array=0x7f03001f;
        public static final int list_row_array_fan1=0x7f030020;
        public static final int list_row_array_fan2=0x7f030021;
        public static final int list_row_search_deez=0x7f030022;
        public static final int listentry=0x7f030023;
        public static final int menu_option_biblio=0x7f030024;
        public static final int menu_option_player=0x7f030025;
        public static final int notification=0x7f030026;
        public static final int notification_big=0x7f030027;
        public static final int player=0x7f030028;
        public static final int player3=0x7f030029;
        public static final int playlist2=0x7f03002a;
        public static final int playlist_deezer=0x7f03002b;
        public static final int playlist_item=0x7f03002c;
        public static final int pochette=0x7f03002d;
        public static final int rounded_corner=0x7f03002e;
        public static final int search_deezer=0x7f03002f;
        public static final int shadow=0x7f030030;
        public static final int simple_list_item_2=0x7f030031;
        public static final int slidingmenumain=0x7f030032;
        public static final int slidingmenumainlist=0x7f030033;
        public static final int slidingmenurow=0x7f030034;
        public static final int spalsh=0x7f030035;
        public static final int tageur_info=0x7f030036;
        public static final int thumbnailable_list_item_view=0x7f030037;
        public static final int view_custom_progress_dialog=0x7f030038;
        /** 
 exemple widget
         */
        public static final int widget_demo=0x7f030039;
        public static final int widget_demo_backless=0x7f03003a;
        public static final int widget_demo_backless_lock=0x7f03003b;
        public static final int widget_demo_carre=0x7f03003c;
        public static final int widget_demo_carre_lock=0x7f03003d;
        public static final int widget_demo_trans=0x7f03003e;
    }
    public static final class menu {
        public static final int directory_chooser=0x7f0d0000;
        public static final int listmenu=0x7f0d0001;
    }
    public static final class raw {
        public static final int changelog=0x7f060000;
        public static final int changelogfr=0x7f060001;
        public static final int info=0x7f060002;
        public static final int legal=0x7f060003;
    }
    public static final class string {
        public static final int AppRater_IfEnjoy=0x7f0b00e7;
        public static final int AppRater_No=0x7f0b00ea;
        public static final int AppRater_Rate=0x7f0b00e6;
        public static final int AppRater_Remind=0x7f0b00e9;
        public static final int AppRater_TakeMoment=0x7f0b00e8;
        public static final int CheckBoxPreference_synchro_summary=0x7f0b00c3;
        public static final int CheckBoxPreference_synchro_title=0x7f0b00c2;
        public static final int CheckBoxPreference_walparper=0x7f0b00da;
        public static final int DeezListAlbums_titre=0x7f0b0013;
        public static final int DeezListArtistes_titre=0x7f0b0014;
        public static final int DeezSearch_searchlabel=0x7f0b0015;
        public static final int Deezer_search=0x7f0b009b;
        public static final int Deezer_search_hint=0x7f0b00a8;
        public static final int Deezer_show_tracks_empty=0x7f0b00a6;
        public static final int MyService_msg_art1=0x7f0b000f;
        public static final int MyService_msg_art2=0x7f0b0010;
        public static final int MyService_msg_art3=0x7f0b0011;
        public static final int MyService_msg_err1=0x7f0b0012;
        public static final int Player_bouton_all_local_songs=0x7f0b0084;
        public static final int Player_option_mixlist_created=0x7f0b0087;
        public static final int Player_option_name_mixlist=0x7f0b0086;
        public static final int Player_option_save_mixlist=0x7f0b0085;
        public static final int PreferenceCategory_SearchDeez_summary=0x7f0b00c8;
        public static final int PreferenceCategory_SearchDeez_title=0x7f0b00c7;
        public static final int PreferenceCategory_biblio_summary=0x7f0b00bf;
        public static final int PreferenceCategory_biblio_title=0x7f0b00be;
        public static final int PreferenceScreen_all=0x7f0b00bc;
        public static final int PreferenceScreen_data=0x7f0b00cf;
        public static final int PreferenceScreen_deezer=0x7f0b00c6;
        public static final int PreferenceScreen_headPhone=0x7f0b00dd;
        public static final int PreferenceScreen_headphoneConnect=0x7f0b00e0;
        public static final int PreferenceScreen_interne=0x7f0b00bd;
        public static final int PreferenceScreen_skin=0x7f0b00db;
        public static final int PreferenceScreen_skin_choose=0x7f0b00dc;
        public static final int PreferenceScreen_skin_headphoneBoutonDoubleClick=0x7f0b00df;
        public static final int PreferenceScreen_skin_headphoneBoutonOneClick=0x7f0b00de;
        public static final int Preference_about_summary=0x7f0b00d5;
        public static final int Preference_about_title=0x7f0b00d4;
        public static final int Preference_about_title_this=0x7f0b00d3;
        public static final int Preference_activite_cacheImage_ok=0x7f0b00bb;
        public static final int Preference_activite_erreur=0x7f0b00ba;
        public static final int Preference_activite_move_folder=0x7f0b00b9;
        public static final int Preference_artists_summary=0x7f0b00c5;
        public static final int Preference_artists_title=0x7f0b00c4;
        public static final int Preference_cache_image=0x7f0b00d0;
        public static final int Preference_cache_image_title=0x7f0b00d1;
        public static final int Preference_color_deezer=0x7f0b00e4;
        public static final int Preference_color_deezer_summary=0x7f0b00e5;
        public static final int Preference_color_interne=0x7f0b00e2;
        public static final int Preference_color_interne_summary=0x7f0b00e3;
        public static final int Preference_folder_chooser_title=0x7f0b00d2;
        public static final int Preference_rate_summary=0x7f0b00d7;
        public static final int Preference_rate_title=0x7f0b00d6;
        public static final int Preference_skin_find=0x7f0b00e1;
        public static final int Preference_synchro_summary=0x7f0b00c1;
        public static final int Preference_synchro_title=0x7f0b00c0;
        public static final int Preference_version_title=0x7f0b00d8;
        public static final int SeekBarPreference_albums_summary=0x7f0b00ce;
        public static final int SeekBarPreference_albums_title=0x7f0b00cd;
        public static final int SeekBarPreference_artists_summary=0x7f0b00cc;
        public static final int SeekBarPreference_artists_title=0x7f0b00cb;
        public static final int SeekBarPreference_tracks_summary=0x7f0b00ca;
        public static final int SeekBarPreference_tracks_title=0x7f0b00c9;
        public static final int Song_msg_unknow=0x7f0b0088;
        public static final int Song_msg_unknow_album=0x7f0b008b;
        public static final int Song_msg_unknow_artist=0x7f0b008a;
        public static final int Song_msg_unknow_genre=0x7f0b008c;
        public static final int Song_msg_unknow_title=0x7f0b0089;
        public static final int Titre_DeezListPlayLists_new=0x7f0b002d;
        public static final int Titre_IntListPlayLists=0x7f0b002b;
        public static final int Titre_IntListPlayLists_click_edit=0x7f0b002e;
        public static final int Titre_IntListPlayLists_dialog_cancel=0x7f0b0030;
        public static final int Titre_IntListPlayLists_dialog_ok=0x7f0b002f;
        public static final int Titre_IntListPlayLists_msg_mixlist_mandotory=0x7f0b0032;
        public static final int Titre_IntListPlayLists_msg_mixlistok=0x7f0b0031;
        public static final int Titre_IntListPlayLists_msg_playlist_mandotory=0x7f0b0033;
        public static final int Titre_IntListPlayLists_new=0x7f0b002c;
        public static final int Titre_IntLyricsInternet_msg_no_edit_song_lircs_ko=0x7f0b0036;
        public static final int Titre_IntLyricsInternet_msg_no_edit_song_lircs_ok=0x7f0b0037;
        public static final int Titre_IntLyricsInternet_msg_no_lircs_found=0x7f0b0035;
        public static final int Titre_IntLyricsInternet_msg_no_song=0x7f0b0034;
        public static final int Titre_IntLyricsLocal_msg_no_edit_song_lircs_ko=0x7f0b003a;
        public static final int Titre_IntLyricsLocal_msg_no_edit_song_lircs_ok=0x7f0b003b;
        public static final int Titre_IntLyricsLocal_msg_no_lircs_found=0x7f0b0039;
        public static final int Titre_IntLyricsLocal_msg_no_song=0x7f0b0038;
        public static final int Titre_IntPlaylist_msg_search=0x7f0b003c;
        public static final int Titre_IntPochetteInternet_msg_edit_artiste=0x7f0b003f;
        public static final int Titre_IntPochetteInternet_msg_edit_multi=0x7f0b0040;
        public static final int Titre_IntPochetteInternet_msg_edition=0x7f0b003d;
        public static final int Titre_IntPochetteInternet_msg_loading_pochette=0x7f0b0043;
        public static final int Titre_IntPochetteInternet_msg_no_resuts=0x7f0b0042;
        public static final int Titre_IntPochetteInternet_msg_no_song=0x7f0b0041;
        public static final int Titre_IntPochetteInternet_msg_pochette_ko=0x7f0b0045;
        public static final int Titre_IntPochetteInternet_msg_pochette_ok=0x7f0b0044;
        public static final int Titre_IntPochetteInternet_msg_search=0x7f0b003e;
        public static final int Titre_IntPochetteLocal_msg_edit_artiste=0x7f0b007f;
        public static final int Titre_IntPochetteLocal_msg_edition=0x7f0b007e;
        public static final int Titre_IntPochetteLocal_msg_loading_pochette=0x7f0b0080;
        public static final int Titre_IntPochetteLocal_msg_must_choose=0x7f0b0083;
        public static final int Titre_IntPochetteLocal_msg_pochette_ko=0x7f0b0082;
        public static final int Titre_IntPochetteLocal_msg_pochette_ok=0x7f0b0081;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_add_to_deezer_playlist=0x7f0b007d;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_msg_rename_mixlist_ko=0x7f0b007b;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_msg_rename_mixlist_ok=0x7f0b007a;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_option_add_ko=0x7f0b006d;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_option_add_ok=0x7f0b006e;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_option_delete=0x7f0b0072;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_option_play_all=0x7f0b0070;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_option_play_all_top5=0x7f0b0071;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_option_remove_ok=0x7f0b006f;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_option_rename=0x7f0b0073;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_option_rename_mixlist=0x7f0b0078;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_option_rename_mixlist_ok=0x7f0b0079;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_option_send_to_deezer=0x7f0b0074;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_option_send_to_deezer_ok=0x7f0b0076;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_option_send_to_deezer_song_ok=0x7f0b0077;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_option_send_to_deezer_text=0x7f0b0075;
        public static final int Titre_MiniplayerHelper_ctxMenuMixList_show_in_deezer=0x7f0b007c;
        public static final int Titre_MiniplayerHelper_ctxMenu_msg_add_song_mixlist_ok=0x7f0b0068;
        public static final int Titre_MiniplayerHelper_ctxMenu_msg_confirm_delete=0x7f0b0069;
        public static final int Titre_MiniplayerHelper_ctxMenu_msg_mixlist_creat_ok_and_add_song_ok=0x7f0b006a;
        public static final int Titre_MiniplayerHelper_ctxMenu_msg_mixlist_updat_rington_ko=0x7f0b006c;
        public static final int Titre_MiniplayerHelper_ctxMenu_msg_mixlist_updat_rington_ok=0x7f0b006b;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_choose_from_intern=0x7f0b005f;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_choose_from_local=0x7f0b0060;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_choose_from_tag=0x7f0b0061;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_delet_song=0x7f0b0065;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_exit=0x7f0b0067;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_modif=0x7f0b005b;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_newMixlist=0x7f0b0057;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_newMixlist_top5=0x7f0b0058;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_new_mixlist=0x7f0b0066;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_play=0x7f0b0056;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_pochette=0x7f0b005e;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_remove_out_song=0x7f0b005c;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_rington=0x7f0b005d;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_searchLirics=0x7f0b0059;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_search_from_intern=0x7f0b0062;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_share=0x7f0b005a;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_show_album=0x7f0b0064;
        public static final int Titre_MiniplayerHelper_ctxMenu_option_show_artist=0x7f0b0063;
        public static final int Titre_MiniplayerHelper_flow_internal=0x7f0b0054;
        public static final int Titre_MiniplayerHelper_flow_title=0x7f0b0055;
        public static final int Titre_MiniplayerHelper_minut_cancel=0x7f0b0052;
        public static final int Titre_MiniplayerHelper_minut_msg_start=0x7f0b004e;
        public static final int Titre_MiniplayerHelper_minut_msg_stop=0x7f0b004f;
        public static final int Titre_MiniplayerHelper_minut_readToEnd=0x7f0b0053;
        public static final int Titre_MiniplayerHelper_minut_start=0x7f0b0051;
        public static final int Titre_MiniplayerHelper_minut_stateok=0x7f0b004c;
        public static final int Titre_MiniplayerHelper_minut_statkok=0x7f0b004d;
        public static final int Titre_MiniplayerHelper_minut_stop=0x7f0b0050;
        public static final int Titre_MiniplayerHelper_minut_title=0x7f0b004b;
        public static final int Titre_MiniplayerHelper_msg_Deezer=0x7f0b004a;
        public static final int Titre_MiniplayerHelper_msg_Local=0x7f0b0046;
        public static final int Titre_MiniplayerHelper_msg_artistunknow=0x7f0b0047;
        public static final int Titre_MiniplayerHelper_msg_songunknow=0x7f0b0048;
        public static final int Titre_MiniplayerHelper_titre_ongoing=0x7f0b0049;
        public static final int Titre_biblio_search=0x7f0b0018;
        public static final int Titre_biblio_search_no_result=0x7f0b0019;
        public static final int Titre_biblio_songs=0x7f0b001a;
        public static final int Titre_intLyrics_title=0x7f0b0027;
        public static final int Titre_intTageur=0x7f0b0020;
        public static final int Titre_intTageur1=0x7f0b0021;
        public static final int Titre_intTageur2=0x7f0b0022;
        public static final int Titre_intTageur3=0x7f0b0023;
        public static final int Titre_intTageur4=0x7f0b0024;
        public static final int Titre_intTageur_b1=0x7f0b0025;
        public static final int Titre_intTageur_b2=0x7f0b0026;
        public static final int Titre_menu_Artistes_deez=0x7f0b0008;
        public static final int Titre_menu_Flow=0x7f0b0009;
        public static final int Titre_menu_Options_int=0x7f0b0005;
        public static final int Titre_menu_albums_deez=0x7f0b0007;
        public static final int Titre_menu_albums_int=0x7f0b0001;
        public static final int Titre_menu_artistes_int=0x7f0b0003;
        public static final int Titre_menu_compte_deez=0x7f0b000b;
        public static final int Titre_menu_connect_deez=0x7f0b000d;
        public static final int Titre_menu_disconnect_deez=0x7f0b000c;
        public static final int Titre_menu_mixlists_int=0x7f0b0002;
        public static final int Titre_menu_msg_conn_ok=0x7f0b000e;
        public static final int Titre_menu_my_albums=0x7f0b0016;
        public static final int Titre_menu_my_artistes=0x7f0b0017;
        public static final int Titre_menu_playLists_deez=0x7f0b0006;
        public static final int Titre_menu_recherche_deez=0x7f0b000a;
        public static final int Titre_menu_recherche_int=0x7f0b0004;
        public static final int Titre_menu_songs_int=0x7f0b0000;
        public static final int Titre_pochetteLoc_b1=0x7f0b0029;
        public static final int Titre_pochetteLoc_b2=0x7f0b002a;
        public static final int Titre_pochetteLoc_title=0x7f0b0028;
        public static final int Titre_source_deezer=0x7f0b001c;
        public static final int Titre_source_local=0x7f0b001b;
        public static final int Titre_splash_msg=0x7f0b001f;
        public static final int Titre_splash_t1=0x7f0b001d;
        public static final int Titre_splash_t2=0x7f0b001e;
        public static final int Widget_demo=0x7f0b00eb;
        public static final int Widget_demo_backless=0x7f0b00ef;
        public static final int Widget_demo_backless_lock=0x7f0b00f0;
        public static final int Widget_demo_carre=0x7f0b00ed;
        public static final int Widget_demo_carre_lock=0x7f0b00ee;
        public static final int Widget_demo_trans=0x7f0b00ec;
        public static final int app_name=0x7f0b008f;
        public static final int cancel_label=0x7f0b00ab;
        public static final int changelog_full_title=0x7f0b00b5;
        public static final int changelog_ok_button=0x7f0b00b7;
        public static final int changelog_show_full=0x7f0b00b8;
        public static final int changelog_title=0x7f0b00b6;
        public static final int confirm_label=0x7f0b00ac;
        public static final int create_folder_error=0x7f0b00b3;
        public static final int create_folder_error_already_exists=0x7f0b00b2;
        public static final int create_folder_error_no_write_access=0x7f0b00b1;
        public static final int create_folder_label=0x7f0b00ae;
        public static final int create_folder_msg=0x7f0b00af;
        public static final int create_folder_success=0x7f0b00b0;
        public static final int deezer_error_during_login=0x7f0b009f;
        public static final int desc_album_thumb=0x7f0b0092;
        public static final int desc_artist_thumb=0x7f0b0093;
        public static final int dialog_title=0x7f0b00aa;
        public static final int download_error=0x7f0b009c;
        public static final int empty=0x7f0b009a;
        public static final int empty_album=0x7f0b0094;
        public static final int empty_artist=0x7f0b0095;
        public static final int empty_playlist=0x7f0b0096;
        public static final int empty_track=0x7f0b0097;
        public static final int folder_name=0x7f0b008d;
        public static final int invalid_credentials=0x7f0b0098;
        public static final int login_cancelled=0x7f0b00a0;
        public static final int lookup_error=0x7f0b009d;
        public static final int no_result=0x7f0b009e;
        public static final int search_artist_activity=0x7f0b00a1;
        public static final int search_hint=0x7f0b00a7;
        public static final int selected_folder_label=0x7f0b00ad;
        public static final int service_label=0x7f0b0091;
        public static final int service_started=0x7f0b0090;
        public static final int show_album_activity=0x7f0b00a2;
        public static final int show_playlist_activity=0x7f0b00a4;
        public static final int show_playlist_title=0x7f0b00a5;
        public static final int show_track_activity=0x7f0b00a3;
        public static final int summary=0x7f0b00a9;
        public static final int text_recherche=0x7f0b008e;
        public static final int up_label=0x7f0b00b4;
        public static final int user_authentified=0x7f0b0099;
        public static final int walparper_title=0x7f0b00d9;
    }
    public static final class style {
        public static final int CustomTextView=0x7f0c0002;
        /**  Deezer SeekBar style 
         */
        public static final int DeezerSeekbar=0x7f0c0003;
        public static final int DropDownListView_Example=0x7f0c0007;
        public static final int DropDownNav_Example=0x7f0c0008;
        public static final int HeaderView=0x7f0c0001;
        public static final int MyActionBar=0x7f0c0004;
        public static final int PopupMenu_Example=0x7f0c0006;
        public static final int SampleListView=0x7f0c0000;
        public static final int Theme_Example_Widget=0x7f0c0009;
        public static final int mytheme=0x7f0c0005;
    }
    public static final class styleable {
        public static final int[] AmbilWarnaPreference={
            0x7f01000f
        };
        public static final int AmbilWarnaPreference_supportsAlpha=0;
        /** Attributes that can be used with a CircleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleImageView_border_color com.elvaro.mixplayer14:border_color}</code></td><td>none</td></tr>
           <tr><td><code>{@link #CircleImageView_border_width com.elvaro.mixplayer14:border_width}</code></td><td>none</td></tr>
           </table>
           @see #CircleImageView_border_color
           @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView={
            0x7f010010, 0x7f010011
        };
        public static final int CircleImageView_border_color=1;
        public static final int CircleImageView_border_width=0;
        /** Attributes that can be used with a SlidingMenu.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SlidingMenu_behindFadeDegree com.elvaro.mixplayer14:behindFadeDegree}</code></td><td>none</td></tr>
           <tr><td><code>{@link #SlidingMenu_behindFadeEnabled com.elvaro.mixplayer14:behindFadeEnabled}</code></td><td>none</td></tr>
           <tr><td><code>{@link #SlidingMenu_behindOffset com.elvaro.mixplayer14:behindOffset}</code></td><td>none</td></tr>
           <tr><td><code>{@link #SlidingMenu_behindScrollScale com.elvaro.mixplayer14:behindScrollScale}</code></td><td>none</td></tr>
           <tr><td><code>{@link #SlidingMenu_behindWidth com.elvaro.mixplayer14:behindWidth}</code></td><td>none</td></tr>
           <tr><td><code>{@link #SlidingMenu_mode
com.elvaro.mixplayer14:mode}</code></td><td>none</td></tr>
           <tr><td><code>{@link #SlidingMenu_shadowDrawable com.elvaro.mixplayer14:shadowDrawable}</code></td><td>none</td></tr>
           <tr><td><code>{@link #SlidingMenu_shadowWidth com.elvaro.mixplayer14:shadowWidth}</code></td><td>none</td></tr>
           <tr><td><code>{@link #SlidingMenu_touchModeAbove com.elvaro.mixplayer14:touchModeAbove}</code></td><td>none</td></tr>
           <tr><td><code>{@link #SlidingMenu_viewAbove com.elvaro.mixplayer14:viewAbove}</code></td><td>none</td></tr>
           <tr><td><code>{@link #SlidingMenu_viewBehind com.elvaro.mixplayer14:viewBehind}</code></td><td>none</td></tr>
           <tr><td><code>{@link #SlidingMenu_selectorEnabled com.elvaro.mixplayer14:selectorEnabled}</code></td><td>none</td></tr>
           <tr><td><code>{@link #SlidingMenu_selectorDrawable com.elvaro.mixplayer14:selectorDrawable}</code></td><td>none</td></tr>
           </table>
           @see #SlidingMenu_behindFadeDegree
           @see #SlidingMenu_behindFadeEnabled
           @see #SlidingMenu_behindOffset
           @see #SlidingMenu_behindScrollScale
           @see #SlidingMenu_behindWidth
           @see #SlidingMenu_mode
           @see #SlidingMenu_shadowDrawable
           @see #SlidingMenu_shadowWidth
           @see #SlidingMenu_touchModeAbove
           @see #SlidingMenu_viewAbove
           @see #SlidingMenu_viewBehind
           @see #SlidingMenu_selectorEnabled
           @see #SlidingMenu_selectorDrawable
         */
        public static final int[] SlidingMenu={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c
        };
        public static final int SlidingMenu_behindFadeDegree=10;
        public static final int SlidingMenu_behindFadeEnabled=9;
        public static final int SlidingMenu_behindOffset=3;
        public static final int SlidingMenu_behindScrollScale=5;
        public static final int SlidingMenu_behindWidth=4;
        public static final int SlidingMenu_mode=0;
        public static final int SlidingMenu_selectorDrawable=12;
        public static final int SlidingMenu_selectorEnabled=11;
        public static final int SlidingMenu_shadowDrawable=7;
        public static final int SlidingMenu_shadowWidth=8;
        public static final int SlidingMenu_touchModeAbove=6;
        public static final int SlidingMenu_viewAbove=1;
        public static final int SlidingMenu_viewBehind=2;
        public static final int[] com_elvaro_helpers_SeekBarPreference={
            0x7f01000d, 0x7f01000e
        };
        public static final int com_elvaro_helpers_SeekBarPreference_maxValue=1;
        /** the minimum value that the user can choose from
         */
        public static final int com_elvaro_helpers_SeekBarPreference_minValue=0;
    }
    public static final class xml {
        public static final int demo_widget_provider=0x7f050000;
        public static final int demo_widget_provider_backless=0x7f050001;
        public static final int demo_widget_provider_backless_lock=0x7f050002;
        public static final int demo_widget_provider_carre=0x7f050003;
        public static final int demo_widget_provider_carre_lock=0x7f050004;
        public static final int demo_widget_provider_trans=0x7f050005;
        public static final int prefs=0x7f050006;
        public static final int search_deezer=0x7f050007;
        public static final int searchable=0x7f050008;
        public static final int searchable_biblio=0x7f050009;
    }
}
